/*
 * Holds the widgets of one row_artist_view row, found once so that ArtistAdapter can fill the
 * name, counts, tint, menu listener and play indicator on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class ArtistViewHolder extends RecyclerView.ViewHolder {

    public final TextView artistName;
    public final TextView trackCount;
    public final ImageView adIcon;
    public final ImageView menuButton;

    public final ImageView playIndicator;

    public ArtistViewHolder(View view) {
        super(view);
        this.artistName = view.findViewById(R.id.txt_artist);
        // Shows the combined track and album count text, not tracks alone.
        this.trackCount = view.findViewById(R.id.txt_no_track);
        this.adIcon = view.findViewById(R.id.ad_icon);
        this.menuButton = view.findViewById(R.id.img_menu);
        this.playIndicator = view.findViewById(R.id.indi_play);
    }

}
