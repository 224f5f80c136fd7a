/*
 * Presents the music service's play queue as a Cursor in queue order, backed by a media store
 * query whose rows come back sorted by audio id. reload reads the queue ids, queries all of them
 * in one IN clause and copies the returned ids into cursorIds. It then reports queue ids with no
 * matching row to the service through removeTrack. Moving this cursor maps the queue position to a
 * track id and binary-searches cursorIds to place the inner cursor, and the column getters read
 * from that inner cursor; requery runs reload again.
 */
package media.queue;

import app.dialog.MusicUtils;
import app.musicservice.MusicService;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;

import java.util.Arrays;

public final class QueryCursor extends AbstractCursor {
    public final MusicService queue;
    public final Context context;
    /**
     * Inner media store cursor; reload closes and replaces it, and it stays null while the queue
     * is empty or the query returns null.
     */
    public Cursor cursor;
    public final String[] columnNames;
    public int position;
    /**
     * queueIds is in queue order; cursorIds holds the returned row ids in ascending order, which
     * the binary searches depend on.
     */
    public long[] queueIds, cursorIds;
    /**
     * Rows reported by getCount: the queue length, or 0 when the query returns null.
     */
    public int count;

    public QueryCursor(Context context, MusicService queue, String[] columnNames) {
        this.context = context;
        this.columnNames = columnNames;
        this.queue = queue;
        reload();
    }

    public void reload() {
        if (cursor != null)
            cursor.close();
        cursor = null;
        try {
            queueIds = queue.getQueue();
        } catch (Exception ex) {
            queueIds = new long[0];
        }
        count = queueIds.length;
        if (count == 0)
            return;
        // Example: a queue of 5, 9, 3 builds the selection _id IN (5,9,3).
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < count; i++) {
            where.append(queueIds[i]);
            if (i < count - 1)
                where.append(",");
        }
        where.append(")");

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Sorting by _ID makes cursorIds ascending, so row index i holds the i-th smallest
        // returned id.
        cursor = MusicUtils.query(context, uri, columnNames,
                where.toString(), null, MediaStore.Audio.Media._ID);
        if (cursor == null) {
            count = 0;
            return;
        }
        int cursorCount = cursor.getCount();
        cursorIds = new long[cursorCount];
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        for (int i = 0; i < cursorCount; i++) {
            cursorIds[i] = cursor.getLong(columnIndex);
            cursor.moveToNext();
        }
        // The inner cursor is rewound after the id copy; onMove repositions it for each requested
        // row.
        cursor.moveToFirst();
        position = -1;

        // report queue entries without a matching cursor row and re-read the queue if any were reported
        int removed = 0;
        try {
            // Only ids missing from the result reach removeTrack, and a positive sum triggers the
            // queue re-read below.
            for (int i = queueIds.length - 1; i >= 0; i--) {
                long trackId = queueIds[i];
                int crsrIdx = Arrays.binarySearch(cursorIds, trackId);
                if (crsrIdx < 0) {
                    removed += queue.removeTrack(trackId);
                }
            }
            if (removed > 0) {
                queueIds = queue.getQueue();
                count = queueIds.length;
                if (count == 0)
                    cursorIds = null;
            }
        } catch (RemoteException ex) {
            queueIds = new long[0];
        }

    }

    @Override
    public void deactivate() {
        if (cursor != null)
            cursor.close();
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public int getInt(int column) {
        try {
            return cursor.getInt(column);
        } catch (Exception ex) {
            // A failed read notifies this cursor's registered observers and returns 0 instead of
            // throwing.
            onChange(true);
            return 0;
        }
    }

    @Override
    public long getLong(int column) {
        try {
            return cursor.getLong(column);
        } catch (Exception ex) {
            onChange(true);
            return 0;
        }
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public String getString(int column) {
        try {
            return cursor.getString(column);
        } catch (Exception ex) {
            // As in getInt, a failed read notifies observers, but an empty string is returned.
            onChange(true);
            return "";
        }
    }

    @Override
    public int getType(int column) {
        return cursor.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        if (oldPosition == newPosition)
            return true;

        // Moves are refused when no ids were loaded or the target lies past the end of the queue.
        if (queueIds == null || cursorIds == null || newPosition >= queueIds.length) {
            return false;
        }

        // Queue positions and cursor positions differ, so the track id at the
        // queue position is looked up in the cursor and the cursor moved there.
        long trackId = queueIds[newPosition];
        // Example: queue 5, 9, 3 gives cursorIds 3, 5, 9, so position 0 looks up id 5 and moves
        // the inner cursor to row 1.
        int cursorPos = Arrays.binarySearch(cursorIds, trackId);
        cursor.moveToPosition(cursorPos);
        position = newPosition;
        return true;
    }

    @Override
    public boolean requery() {
        reload();
        return true;
    }
}
