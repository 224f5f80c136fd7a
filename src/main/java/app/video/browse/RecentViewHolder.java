/*
 * Holds the recent-videos header at position 0 of FolderAdapter; only its thumbnail is kept, and
 * onBindViewHolder tints it with the theme colour.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class RecentViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;

    public RecentViewHolder(View view) {
        super(view);
        TextView headline = (TextView) view.findViewById(R.id.ad_headline);
        thumbnail = (ImageView) view.findViewById(R.id.ml_item_thumbnail);
    }
}
