/*
 * Caches the views of a row_video_list_view row so VideoListAdapter2 can fill them on each bind
 * without repeated lookups. Its duration and description views are also handed to DurationLoader,
 * which writes into them once metadata has been read.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final ImageView newBadge, subtleImage, menuButton;
    public final ProgressBar progressBar;
    /**
     * title reads from the ad_headline view and description from ad_body, which shows the
     * resolution line.
     */
    public final TextView title, size, duration, description;

    public VideoViewHolder(View v) {
        super(v);
        title = v.findViewById(R.id.ad_headline);
        size = v.findViewById(R.id.txt_size);
        duration = v.findViewById(R.id.txt_duration);
        description = v.findViewById(R.id.ad_body);
        icon = v.findViewById(R.id.ad_icon);
        menuButton = v.findViewById(R.id.img_menu);
        newBadge = v.findViewById(R.id.img_new);
        subtleImage = v.findViewById(R.id.img_subtle);
        progressBar = v.findViewById(R.id.progressvideorow);
    }
}
