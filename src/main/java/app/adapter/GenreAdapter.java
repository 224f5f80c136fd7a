/*
 * Shows a list of TrackRef entries as genre rows in a RecyclerView, reading each entry's title,
 * trackId and selection fields. The list is held by reference and its size is the item count, so
 * the owner must notify the adapter after changing it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import action.ClickAction;
import app.control.TrackRef;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class GenreAdapter extends RecyclerView.Adapter {

    public final Activity context;
    /**
     * The constructor replaces this literal default with the accent color.
     */
    public int color = 0xEA2700;
    public final ArrayList genres;


    public GenreAdapter(FragmentActivity context, ArrayList genres) {
        this.context = context;
        this.genres  = genres;
        this.color=MyApplication.accentColor;
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreViewHolder genreHolder = (GenreViewHolder) holder;

        genreHolder.genreName.setText(((TrackRef) this.genres.get(position)).title);
        genreHolder.adIcon.setColorFilter(this.color);

        // The entry's trackId field carries the genre id, which is written into a text view as a
        // decimal string.
        final String genresId = ""+((TrackRef)this.genres.get(position)).trackId;
        genreHolder.genreId.setText(genresId);
        final int songCount = ((TrackRef)this.genres.get(position)).selection;
        // The selection field is read as the genre's song count. A count of zero or less hides
        // both the count text and the menu button.
        if (songCount > 0) {
            genreHolder.menuButton.setVisibility(View.VISIBLE);
            genreHolder.trackCount.setVisibility(View.VISIBLE);
            genreHolder.trackCount.setText(songCount + " " + this.context.getString(R.string.songs));
        }else{
            genreHolder.menuButton.setVisibility(View.GONE);
            genreHolder.trackCount.setVisibility(View.GONE);
        }

        genreHolder.menuButton.setOnClickListener(new ClickAction(3, genreHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_genre_view, viewGroup, false);
        return new GenreViewHolder(view);
    }
}
