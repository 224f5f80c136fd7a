/*
 * Plain holder of one queue row's widgets, filled by QueueAdapter.newView and stored as the row
 * view's tag.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class QueueViewHolder {

    public TextView titleView;
    public TextView artistView;
    public TextView durationView;
    public ImageView playIndicator;
    public ImageView menuButton;
    public ImageView thumbView;

}
