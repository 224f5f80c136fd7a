/*
 * Caches the views of a single media file row in VideoListAdapter, inflated from
 * row_video_audio_list_view: the icon and its card, the title, the size text and the menu icon.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class MediaRowViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final ImageView menuIcon;
    public final TextView title;
    /**
     * Filled by VideoListAdapter with the formatted file size.
     */
    public final TextView durationOrSize;
    /**
     * Card behind the icon; its background takes the theme colour only when no cached thumbnail is
     * found.
     */
    public final CardView cardIcon;

    public MediaRowViewHolder(View view) {
        super(view);
        this.title = (TextView) itemView.findViewById(R.id.textTitle);
        TextView artistOrRes = (TextView) itemView.findViewById(R.id.textArtistOrResolution);
        this.durationOrSize = (TextView) itemView.findViewById(R.id.textDurationOrSize);
        this.icon = (ImageView) itemView.findViewById(R.id.imageIcon);
        this.menuIcon = (ImageView) itemView.findViewById(R.id.imageMenu);
        this.cardIcon = (CardView) itemView.findViewById(R.id.cardIcon);
    }
}
