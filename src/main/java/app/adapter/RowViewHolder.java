/*
 * Plain holder for one row's title, subtitle and duration text, plus its indicator, menu,
 * thumbnail and background images.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public TextView durationView;
    public ImageView playIndicator;
    public ImageView menuButton;
    public ImageView thumbView;
    public ImageView thumbBackground;

}
