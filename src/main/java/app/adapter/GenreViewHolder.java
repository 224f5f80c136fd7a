/*
 * Holds the widgets of one row_genre_view row: the name, the song count, the genre id text, a
 * tinted icon and a menu button.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class GenreViewHolder extends RecyclerView.ViewHolder {

    public final TextView genreName;
    public final TextView trackCount;
    public final TextView genreId;
    public final ImageView adIcon;
    public final ImageView menuButton;

    public GenreViewHolder(View view) {
        super(view);
        genreName = view.findViewById(R.id.txt_genre);
        trackCount = view.findViewById(R.id.txt_trackno);
        // GenreAdapter writes the genre id here as text, so the id can be read from the row's
        // views.
        genreId = view.findViewById(R.id.txt_genre_id);

        adIcon = view.findViewById(R.id.ad_icon);
        menuButton = view.findViewById(R.id.img_menu);
    }

}
