/*
 * Binds album rows from a MediaStore album cursor into the shared track-row layout of a
 * RecyclerView, and gives fast-scroll section letters and per-position album ids. For each row,
 * bindView reads the album name, artist and _ID columns, tints the thumbnail background with the
 * accent color and loads album art by URI. The selection list and the playing album id are fields
 * that each row is compared against as it binds, so a change to either shows only after rows are
 * rebound.
 */
package app.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import color.pick.picker.ActionClickListener;
import app.cursoradapter.CursorAdapter2;
import app.dialog.MusicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import ui.fastscroll.SectionIndexer;
import app.ui.songlist.SongListFragment;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class AlbumAdapter extends CursorAdapter2 implements SectionIndexer {

    /**
     * Holds positions of selected rows, not album ids. bindView looks up the boxed row position,
     * so only Integer entries match. A null list turns the selected state off.
     */
    public final ArrayList selectedIds;
    public int color;
    /**
     * Album _ID of the track that was playing when the adapter was built. It stays -1 when no
     * service is bound or the lookup throws.
     */
    public long playingId = -1;

    public SongListFragment selectionListener;

    public AlbumAdapter(Cursor cursor, ArrayList selectedIds) {
        super(cursor);
        this.selectedIds = selectedIds;
        this.color = MyApplication.accentColor;

        if (MusicUtils.service != null)
            try {
                playingId = MusicUtils.service.getAlbumId();
            } catch (final Exception ignored) {
            }
    }

    /**
     * Same contract as the artist version: it reads the row at position, and an empty or
     * unreadable name gives null.
     */
    @Override
    public String getSectionLabel(int position) {
        Cursor cursor = this.cursor;
        if (cursor != null) {
            try {
                cursor.moveToPosition(position);
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                // The section letter is the first character of the album name, e.g. "Abbey Road"
                // gives "A". An exception while reading is printed and gives null.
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
        AlbumViewHolder trackHolder = (AlbumViewHolder) holder;

        if (cursor != null) {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));

            trackHolder.menuButton.setOnClickListener(new ActionClickListener(2, this, trackHolder));

            if(selectedIds !=null) {
                boolean isChecked = selectedIds.contains(position);
                trackHolder.itemView.setSelected(isChecked);
            }

            trackHolder.albumName.setText(title);

            String artistStr = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            trackHolder.artistName.setText(artistStr);

            // Album rows have no duration, so this field of the shared row layout is blanked.
            trackHolder.durationText.setText("");

            long currentPlayingUD = playingId;
            if (albumId == currentPlayingUD) {
                trackHolder.playIndicator.setVisibility(View.VISIBLE);
            } else {
                trackHolder.playIndicator.setVisibility(View.INVISIBLE);
            }
            int imgTin = color;
            trackHolder.thumbBackground.setColorFilter(imgTin);
            String path = "content://media/external/audio/albumart/" + albumId;
            ImageLoader.getInstance().displayImage(path, trackHolder.thumbView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_track_view, viewGroup, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Returns the row's album _ID as a string. It returns null when there is no cursor, when the
     * position can't be reached or when the read throws.
     */
    public String getIdAt(final int position) {
        try {
            Cursor cursor = this.cursor;
            if (cursor != null && cursor.moveToPosition(position)) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
