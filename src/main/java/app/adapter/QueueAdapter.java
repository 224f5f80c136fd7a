/*
 * Lists the play queue through a SimpleCursorAdapter and handles each row's popup menu. Column
 * indices for title, artist, duration, _ID and album id are cached from the cursor and refreshed
 * whenever changeCursor swaps in a different one. bindView reads rows through those indices.
 * Tapping a row's menu button stores that row's position and opens a popup. onMenuItemClick then
 * acts on the track at the stored position, either passing its id to MusicUtils or removing it
 * from the queue cursor in place.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.dialog.MusicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import media.queue.QueryCursor;
import video.player.audio.player.music.R;

public final class QueueAdapter extends SimpleCursorAdapter implements android.view.View.OnClickListener, android.widget.PopupMenu.OnMenuItemClickListener {

    /**
     * Indices into the current cursor. bindView and the menu read columns through these, so they
     * must match the cursor in use.
     */
    public int titleColumn;
    public int artistColumn;
    public int durationColumn;
    public int idColumn;
    public int albumIdColumn;
    public final Context context;
    /**
     * Position of the row whose menu was opened last. onClick sets it before the popup shows.
     */
    public int selectedPosition = 0;

    /**
     * A separate reference to the current cursor, kept in step by changeCursor. The remove action
     * casts it to QueryCursor.
     */
    public Cursor cursor;
    public final SparseBooleanArray selectedItems;

    public QueueAdapter(final Context c, final Cursor cursorAdapter, final String[] from,
                        final int[] to, SparseBooleanArray selectedItems) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes.
        super(c, R.layout.row_dragdrop_view, cursorAdapter, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
        context = c;
        cacheColumnIndices(cursorAdapter);
        this.selectedItems = selectedItems;
        this.cursor = cursorAdapter;
    }

    /**
     * With a null cursor, the old indices are kept. A cursor that lacks any of the five columns
     * makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public void cacheColumnIndices(final Cursor crs) {
        if (crs != null) {
            titleColumn = crs.getColumnIndexOrThrow(AudioColumns.TITLE);
            artistColumn = crs.getColumnIndexOrThrow(AudioColumns.ARTIST);
            durationColumn = crs.getColumnIndexOrThrow(AudioColumns.DURATION);
            idColumn = crs.getColumnIndexOrThrow(BaseColumns._ID);
            albumIdColumn = crs.getColumnIndexOrThrow(AudioColumns.ALBUM_ID);
        }
    }

    /**
     * Maps each key of the selection array to the _ID at that position. Keys count whether their
     * value is true or false, and a position the cursor can't reach gives 0. For example, keys 0
     * and 4 on a three-row cursor give {id of row 0, 0}. Returns null when there is no cursor or
     * no selection array.
     */
    public long[] getSelectedIds() {
        Cursor c = getCursor();
        if (c != null) {
            SparseBooleanArray checkedItems = this.selectedItems;
            if (checkedItems != null) {
                long[] theIds = new long[checkedItems.size()];
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (c.moveToPosition(checkedItems.keyAt(i)))
                        theIds[i] = c.getLong(idColumn);
                    else
                        theIds[i] = 0;
                }
                return theIds;
            }
        }
        return null;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final QueueViewHolder holder = (QueueViewHolder) view.getTag();
        int pos = cursor.getPosition();

        if(this.selectedItems !=null) {
            boolean isChecked = this.selectedItems.get(pos);
            view.setSelected(isChecked);
        }
        // update the current row
        holder.titleView.setText(cursor.getString(titleColumn));
        // Duration is stored in milliseconds and shown in whole seconds, e.g. 185400 gives 185.
        // Anything under one second shows blank.
        int secs = cursor.getInt(durationColumn) / 1000;
        if (secs == 0) {
            holder.durationView.setText("");
        } else {
            holder.durationView.setText(MusicUtils.formatDuration(context, secs));
        }

        String artist = cursor.getString(artistColumn);
        holder.artistView.setText(artist);


        // The playing id is asked of the service on each bind. It stays -1 when no service is
        // bound or the call throws.
        long currentID = -1;
        if (MusicUtils.service != null)
            try {
                currentID= MusicUtils.service.getAudioId();
            } catch (final Exception ignored) {
            }
        holder.menuButton.setOnClickListener(this);
        // The row position is stored on the button's tag for onClick to read back.
        holder.menuButton.setTag(pos);

        String path = "content://media/external/audio/albumart/" +cursor.getString(albumIdColumn);
        ImageLoader.getInstance().displayImage(path, holder.thumbView);

        if(cursor.getLong(idColumn)==currentID) {
            holder.playIndicator.setVisibility(View.VISIBLE);
        }else{
            holder.playIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Passing the same cursor again does nothing. A new cursor has its indices cached before
        // super.changeCursor swaps it in.
        if (cursor != this.cursor) {
            this.cacheColumnIndices(cursor);
            this.cursor = cursor;
            super.changeCursor(cursor);
        }
    }


    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View v = super.newView(context, cursor, parent);
        final QueueViewHolder vh = new QueueViewHolder();
        vh.titleView = (v.findViewById(androidx.media.R.id.line1));
        vh.artistView = (v.findViewById(R.id.line2));
        vh.durationView = (v.findViewById(R.id.duration));

        vh.playIndicator = v.findViewById(R.id.indi_play);
        vh.menuButton = (v.findViewById(R.id.img_menu));
        vh.thumbView = (v.findViewById(R.id.img_thumb));
        ImageView thumbBg = (v.findViewById(R.id.img_thumb_bg));
        v.setTag(vh);
        return v;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_menu) {
            selectedPosition = (Integer) v.getTag();
            PopupMenu popup = new PopupMenu(this.context, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.m_queue);
            popup.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Cursor data = getCursor();
        if (data == null) {
            return false;
        }
        // A position that the cursor can no longer reach leaves the item unhandled.
        if (!data.moveToPosition(this.selectedPosition)) {
            return false;
        }
        long id = data.getLong(idColumn);
        Context c = this.context;
        if (menuItem.getItemId() == R.id.action_play) {
            MusicUtils.playAll(c, new long[]{id}, 0, false);
            return true;
        }

        if (menuItem.getItemId() == R.id.action_playnext) {
            MusicUtils.enqueue(c, new long[]{id}, 2);
            return true;
        }

        if (menuItem.getItemId() == R.id.action_addtoqueue) {
            MusicUtils.enqueue(c, new long[]{id}, 3);
            return true;
        }

        if (menuItem.getItemId() == R.id.action_remove) {
            int[] removeAll = new int[]{this.selectedPosition};
            Cursor d = this.cursor;
            if (d != null) {
                // This cast requires the adapter's cursor to be a QueryCursor.
                QueryCursor queueCursor = (QueryCursor) d;
                int pos = removeAll[0];
                try {
                    // removeTracks is asked for the range pos..pos, which is a single track. Only
                    // a non-zero result updates the local copy.
                    if (queueCursor.queue.removeTracks(pos, pos) != 0) {
                        queueCursor.count--;
                        // shift the remaining ids down over the removed one
                        for (int i = pos; i < queueCursor.count; i++) {
                            // For example, ids {10, 20, 30} with pos 1 become {10, 30, 30} with
                            // count 2, so the last slot, past count, is ignored.
                            queueCursor.queueIds[i] = queueCursor.queueIds[i + 1];
                        }
                        queueCursor.onMove(-1, queueCursor.position);
                    }
                } catch (RemoteException ignored) {
                }
                // This runs even when the removal failed or threw, redrawing the list from the
                // cursor.
                notifyDataSetChanged();
            }
            return true;
        }

        if (menuItem.getItemId() == R.id.action_addtoplaylist) {
            MusicUtils.addToPlaylist(c, new long[]{id});
            return true;
        }

        if (menuItem.getItemId() == R.id.action_share) {
            MusicUtils.shareTracks(c, new long[]{id});
            return true;
        }
        if (menuItem.getItemId() == R.id.action_delete) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            MusicUtils.deleteTracks((Activity) c, new long[]{id});
            return true;
        }
        if (menuItem.getItemId() == R.id.action_ringtone) {
            MusicUtils.setRingtone(c, id);
            return true;
        }

        if (menuItem.getItemId() == R.id.action_details) {
            MusicUtils.showTrackDetails(c, id);
            return true;
        }

        if (menuItem.getItemId() == R.id.action_search) {
            MusicUtils.searchTrack(c, id);
            return true;
        }
        return false;
    }

}
