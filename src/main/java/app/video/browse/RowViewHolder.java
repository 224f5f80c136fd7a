/*
 * Holds the title, drag-handle thumbnail and icon views of a row_vid_q_view row for
 * DraggableListAdapter.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail, icon;
    public final TextView title;

    public RowViewHolder(View v) {
        super(v);
        // The title id is resolved from the androidx.media R class, while the other two ids come
        // from the app's own R class.
        title = v.findViewById(R.id.title);
        thumbnail = v.findViewById(video.player.audio.player.music.R.id.img);
        icon = v.findViewById(video.player.audio.player.music.R.id.ad_icon);
    }
}
