/*
 * Binds artist rows from a MediaStore artist cursor into a RecyclerView, and gives fast-scroll
 * section letters and per-position artist ids. For each row, bindView marks the selected state
 * from a list of positions and tints the icon with the accent color. It shows the artist name and
 * a combined track and album count line built with the activity's strings. It shows a play
 * indicator when the row's _ID equals playingId. The activity is used only to read string
 * resources.
 */
package app.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import color.pick.picker.ActionClickListener;
import app.cursoradapter.CursorAdapter2;
import ui.tracklist.ArtistSelectionListener;
import ui.fastscroll.SectionIndexer;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class ArtistAdapter extends CursorAdapter2 implements SectionIndexer {

    public final FragmentActivity activity;
    /**
     * Holds row positions, matched by boxed position in bindView. A null list turns selection
     * display off.
     */
    public final ArrayList selectedIds;
    public int color;
    /**
     * Unlike the album and track adapters, the constructor leaves this at -1. The indicator
     * appears only for an artist _ID equal to a value assigned from outside.
     */
    public long playingId = -1;

    public ArtistSelectionListener selectionListener;

    public ArtistAdapter(FragmentActivity  activity, Cursor cursor, ArrayList selectedIds) {
        super(cursor);
        this.activity = activity;
        this.selectedIds=selectedIds;
        this.color = MyApplication.accentColor;
    }

    /**
     * Moves the cursor to position and reads the title of that row.
     */
    @Override
    public String getSectionLabel(int position) {
        Cursor cursor = this.cursor;
        if (cursor != null) {
            try {
                cursor.moveToPosition(position);
                // The literal "artist" is the column named by MediaStore.Audio.Artists.ARTIST, and
                // the label is its first character.
                String name = cursor.getString(cursor.getColumnIndex("artist"));
                if (name != null && name.length() > 0) {
                    String firstChar = String.valueOf(name.charAt(0));
                    return firstChar;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ArtistViewHolder trackHolder = (ArtistViewHolder) holder;
        if (cursor != null) {

            if(selectedIds !=null) {
                boolean isChecked = selectedIds.contains(position);
                trackHolder.itemView.setSelected(isChecked);
            }

            trackHolder.adIcon.setColorFilter(color);

            trackHolder.menuButton.setOnClickListener(new ActionClickListener(1, this, trackHolder));

            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            trackHolder.artistName.setText(name);

            String countTracks = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
            String countAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
            // Counts are read as strings. For example, 12 tracks and 3 albums give "12 " plus the
            // tracks string plus "   3 " plus the album string. A null count prints as "null".
            String countTxt = countTracks + " " + this.activity.getString(R.string.tracks) + "   " + countAlbum + " " + this.activity.getString(R.string.album);
            trackHolder.trackCount.setText(countTxt);

            long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
            long currentPlayingUD = playingId;
            if (artistId == currentPlayingUD) {
                trackHolder.playIndicator.setVisibility(View.VISIBLE);
            } else {
                trackHolder.playIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_artist_view, viewGroup, false);
        return new ArtistViewHolder(view);
    }

    /**
     * Returns the artist _ID of the row as a string, or null if there is no cursor, the move fails
     * or the read throws.
     */
    public String getIdAt(final int position) {
        try {
            Cursor cursor = this.cursor;
            if (cursor != null && cursor.moveToPosition(position)) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
