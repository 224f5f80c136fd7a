/*
 * Wraps MediaStore audio playlist queries through a ContentResolver: find a playlist id by name,
 * with -1 meaning none, create or empty a playlist, list playlists, and add or remove members.
 * addTracksToPlaylist relies on isTrackInPlaylist to skip duplicates, and getOrCreatePlaylist
 * relies on getPlaylistId. Both the add and remove paths post the same string on the default
 * EventBus so listeners can refresh.
 */
package app.dialog;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.Locale;

import video.player.audio.player.music.R;

public abstract class PlaylistUtils {
    /**
     * Appends ids in array order after the existing members. Example: 5 members and ids {a, b, c}
     * with b already present give a at play order 5, c at 6, and a toast reporting 2 songs. The
     * already-available toast appears only when the first id is a duplicate. If an insert throws,
     * the members added before it stay and are still reported.
     */
    public static void addTracksToPlaylist(Context context, long[] lArray, Long l) {
        int added = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", l);
            Cursor cursor = contentResolver.query(uri, new String[]{"count(*)"}, null, null, null);
            int base;
            if (cursor != null) {
                // The member count is the base play order, so new members go after the old ones.
                base = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
            } else {
                base = 0;
            }
            added = 0;
            for (int i = 0; i < lArray.length; ++i) {
                if (PlaylistUtils.isTrackInPlaylist(context, lArray[i], l)) {
                    if (i != 0) continue;
                    Toast.makeText(context, context.getResources().getString(R.string.already_avail), 0).show();
                    continue;
                }
                ContentValues contentValues = new ContentValues();
                // Play order runs on from the base: base 5 gives 5, 6, 7 ...
                contentValues.put("play_order", Integer.valueOf(base + added));
                contentValues.put("audio_id", Long.valueOf(lArray[i]));
                contentResolver.insert(uri, contentValues);
                ++added;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (added != 0) {
            String message = String.format(Locale.getDefault(), context.getResources().getString(R.string.songs_added), Integer.valueOf(added));
            Toast.makeText(context, message, 0).show();
            EventBus.getDefault().post("playslschnged");
        }
    }

    /**
     * Queries the playlist's members filtered by audio_id and is true if at least one row matches;
     * any failure, including a null cursor, is caught and reported as false.
     */
    public static boolean isTrackInPlaylist(Context context, long l, Long l2) {
        boolean bl = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String string = "audio_id";
            String string2 = "audio_id=" + l;
            Cursor cursor = contentResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", l2.longValue()), new String[]{string}, string2, null, null);
            bl = cursor.moveToFirst();
            cursor.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return bl;
    }

    /**
     * Yields an empty playlist with the given name. A new one is inserted and its id parsed from
     * the last segment of the returned URI; an existing one has all its members deleted. If the
     * insert fails, the result stays -1.
     */
    public static long getOrCreatePlaylist(ContentResolver contentResolver, String string) {
        long l = PlaylistUtils.getPlaylistId(contentResolver, string);
        try {
            if (l == -1L) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("name", string);
                Uri uri = contentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);
                l = Long.parseLong(uri.getLastPathSegment());
            } else {
                // an existing playlist is emptied before reuse
                contentResolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", l), null, null);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return l;
    }

    /**
     * Returns the id from the first row whose name matches exactly, or -1 when none matches or the
     * query returns null.
     */
    public static long getPlaylistId(ContentResolver contentResolver, String string) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "name=?", new String[]{string}, null);
        long l = -1L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                l = cursor.getLong(0);
            }
            cursor.close();
        }
        return l;
    }

    /**
     * Returns the id and name columns sorted by name; the caller owns the cursor and must close
     * it.
     */
    public static Cursor queryPlaylists(ContentResolver contentResolver) {
        return contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name");
    }

    /**
     * Each id is appended to the members URI and deleted on its own; a null or empty array does
     * nothing and posts no event.
     */
    public static void removeTracksFromPlaylist(ContentResolver contentResolver, long[] lArray, long l) {
        if (lArray != null && lArray.length > 0) {
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", l);
            for (long trackId : lArray) {
                Uri uri2 = ContentUris.withAppendedId(uri, trackId);
                contentResolver.delete(uri2, null, null);
            }
            EventBus.getDefault().post("playslschnged");
        }
    }
}
