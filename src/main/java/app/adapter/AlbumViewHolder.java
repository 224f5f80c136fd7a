/*
 * Holds the widgets of one row_track_view row used for albums, looked up once so that
 * AlbumAdapter.bindView can set them without searching the view tree.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {

    public final TextView albumName;
    public final TextView artistName;
    /**
     * AlbumAdapter's bindView sets this to empty text.
     */
    public final TextView durationText;
    public final ImageView thumbView;

    public final ImageView playIndicator;
    public final ImageView thumbBackground;
    public final ImageView menuButton;


    public AlbumViewHolder(View view) {
        super(view);
        thumbBackground = view.findViewById(R.id.img_thumb_background);
        // The album title goes in the ad_headline view, the same slot that TrackViewHolder uses
        // for track titles.
        albumName = view.findViewById(R.id.ad_headline);
        artistName = view.findViewById(R.id.txt_subtitle);
        durationText = view.findViewById(R.id.txt_dur);
        thumbView = view.findViewById(R.id.img_thumb);
        playIndicator = view.findViewById(R.id.indi_play);
        menuButton = view.findViewById(R.id.img_menu);

    }

}
