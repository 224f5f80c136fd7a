/*
 * Looks up and keeps the four child views of a playlist row once, when the row is created, so
 * binding does not search the layout again. The track count is looked up through itemView, which
 * is the same view passed to super.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public final TextView playlistName;
    public final TextView trackCount;
    public final ImageView menuButton;
    public final ImageView adIcon;

    public PlaylistViewHolder(View view) {
        super(view);
        this.playlistName = view.findViewById(R.id.txt_playlist);
        this.trackCount = this.itemView.findViewById(R.id.txt_trackno);
        this.menuButton = view.findViewById(R.id.img_menu);
        this.adIcon = view.findViewById(R.id.ad_icon);
    }
}
