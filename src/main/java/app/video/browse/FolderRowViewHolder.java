/*
 * Holds the views of a folder row in VideoListAdapter, found once from the row_video_folder_view
 * layout so binding does not search the tree again. findViewById yields null for an id the layout
 * lacks, and VideoListAdapter tests count for null before writing to it.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class FolderRowViewHolder extends RecyclerView.ViewHolder {
    public final TextView headline;
    public final TextView count;
    public final ImageView menuDirIcon;
    public final ImageView thumbnail;

    public FolderRowViewHolder(View view) {
        super(view);
        headline = (TextView) view.findViewById(R.id.ad_headline);
        count = (TextView) view.findViewById(R.id.txt_count);
        menuDirIcon = (ImageView) view.findViewById(R.id.img_menu_dir);
        thumbnail = (ImageView) view.findViewById(R.id.ml_item_thumbnail);
    }
}
