/*
 * Holds the widgets of one row_track_view row for songs, found once so that TrackAdapter can set
 * the title, subtitle, duration, tint, art, indicator and menu listener on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
    public final ImageView thumbView;
    public final ImageView playIndicator;
    public final ImageView thumbBackground;
    public final ImageView menuButton;


    public TrackViewHolder(View view) {
        super(view);
        // TrackAdapter.bindView tints this with the accent color.
        thumbBackground = view.findViewById(R.id.img_thumb_background);
        titleText = view.findViewById(R.id.ad_headline);
        // Gets the "artist | album" line that TrackAdapter builds.
        subtitleText = view.findViewById(R.id.txt_subtitle);
        durationText = view.findViewById(R.id.txt_dur);
        thumbView = view.findViewById(R.id.img_thumb);

        menuButton = view.findViewById(R.id.img_menu);
        playIndicator = view.findViewById(R.id.indi_play);
    }

}
