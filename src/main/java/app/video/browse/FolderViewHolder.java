/*
 * Caches the eight views of a folder row in FolderAdapter, inflated from row_video_alldir_view.
 * onBindViewHolder fills the title, path, count, size, badges and menu from these fields without
 * further lookups.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public final TextView headline;
    public final TextView path;
    public final TextView count;
    public final TextView size;
    public final ImageView newIcon;
    /**
     * Its click listener and tag are replaced on every bind with the row's current position.
     */
    public final ImageView menuIcon;
    public final ImageView thumbnail;
    /**
     * Shown or hidden for each item according to isOnSdCard.
     */
    public final ImageView sdcardIcon;

    public FolderViewHolder(View view) {
        super(view);
        headline = (TextView) view.findViewById(R.id.ad_headline);
        path = (TextView) view.findViewById(R.id.txt_path);
        count = (TextView) view.findViewById(R.id.txt_count);
        size = (TextView) view.findViewById(R.id.txt_size);
        newIcon = (ImageView) view.findViewById(R.id.img_new);
        menuIcon = (ImageView) view.findViewById(R.id.img_menu);
        thumbnail = (ImageView) view.findViewById(R.id.ml_item_thumbnail);
        sdcardIcon = (ImageView) view.findViewById(R.id.img_sdcard);
    }
}
