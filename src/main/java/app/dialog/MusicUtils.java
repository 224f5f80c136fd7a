/*
 * Static helpers that the music screens share, built around one bound MusicService and the
 * MediaStore audio tables. bindToService starts and binds the player service and records each
 * connection by its wrapper context, so unbindFromService can undo it; the static service field is
 * cleared once no connection is left. Every query goes through query(), which turns a missing
 * resolver or a provider exception into null, so callers null-check cursors. Track selections add
 * the saved minimum-duration filter, and sort orders come from preferences keyed 99, 100 and 101.
 * Queue, playlist, share, delete and ringtone actions turn track ids into service calls, dialogs
 * or intents.
 */
package app.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import app.cast.MusicServiceBinder;
import app.musicservice.MusicService;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAudioFileAccess;
import video.player.audio.player.music.activity.ActivityPermission;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * The music side's shared helpers: the bound service, the MediaStore queries, the queue and playlist
 * actions and the sort orders. Every track cursor has the columns of {@link #projection} first, in
 * that order (adapters read them by index).
 */
public final class MusicUtils {
    /** The bound music service, null until a bind completes (set by ServiceConnectionWrapper). */
    public static MusicService service;
    /** The media-mount count the album-art cache was filled under. */
    public static int mediaMountCount = -1;
    /** Album-art cache: album id to bitmap. */
    public static final HashMap<Long, Bitmap> cache = new HashMap<>();
    /** The playlist chooser's ids; index 0 is "new playlist". */
    public static Long[] playlistIds;
    /**
     * Returned by getSongIds for a null cursor; it is one shared instance, so callers must not
     * write into it.
     */
    public static final long[] emptyIds = new long[0];
    /**
     * querySongsForId rebuilds this same six-column order with audio_id aliased as _id, so a
     * change here must be mirrored there or genre lists will read the wrong columns.
     */
    public static final String[] projection = {"_id", "title", "artist", "album_id", "duration", "album"};

    /**
     * Keyed by the ContextWrapper made in bindToService, which is also what the token carries;
     * each bind creates a new wrapper, so binding twice from one activity gives two entries.
     */
    private static final HashMap<Context, ServiceConnectionWrapper> connections = new HashMap<>();

    /** What bindToService returns and unbindFromService takes. */
    public static final class ServiceToken {
        public final ContextWrapper wrappedContext;

        ServiceToken(ContextWrapper context) {
            this.wrappedContext = context;
        }
    }

    private MusicUtils() {
    }

    // ---------------------------------------------------------------- service binding

    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // An activity hosted inside a parent activity binds through that parent, so the service is
        // started and bound on the outer context.
        Context realActivity = context instanceof Activity && ((Activity) context).getParent() != null
                ? ((Activity) context).getParent() : context;
        ContextWrapper wrapper = new ContextWrapper(realActivity);
        // Started as well as bound: bindService below passes flags 0 (no BIND_AUTO_CREATE), so it
        // connects only to a running service, and startService makes sure there is one.
        wrapper.startService(new Intent(wrapper, ServiceMusicPlayer.class));
        ServiceConnectionWrapper connection = new ServiceConnectionWrapper(callback);
        // Only a successful bind is recorded and gets a token; on failure null is returned, which
        // unbindFromService accepts and ignores.
        if (wrapper.bindService(new Intent().setClass(wrapper, ServiceMusicPlayer.class), connection, 0)) {
            connections.put(wrapper, connection);
            return new ServiceToken(wrapper);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ContextWrapper wrapper = token.wrappedContext;
        // Removing the entry means a second unbind with the same token finds nothing and returns.
        ServiceConnectionWrapper connection = connections.remove(wrapper);
        if (connection == null) {
            return;
        }
        wrapper.unbindService(connection);
        // The static service reference is cleared only when the last connection goes, since the
        // remaining bound screens still use it.
        if (connections.isEmpty()) {
            service = null;
        }
    }

    // ---------------------------------------------------------------- queries

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        // Permission denial, an unknown URI or bad columns come back as null rather than an
        // exception, so every caller must handle a null cursor.
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException | SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Minimum track length in ms for the music lists (0 = every track). */
    public static int getMinDuration(Context context) {
        // Read on every query, so a changed minimum applies to the next list load.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("minduration", 0);
    }

    private static String musicSelection(Context context) {
        int minDuration = getMinDuration(context);
        // Example: minduration 30000 gives "is_music=1 AND title != '' AND duration > 30000",
        // hiding tracks of 30 s or less. Zero or a negative value leaves the duration test out.
        // Rows with an empty title are always dropped.
        return minDuration > 0 ? "is_music=1 AND title != '' AND duration > " + minDuration
                : "is_music=1 AND title != ''";
    }

    /** Every music track, in the saved song order. */
    public static Cursor queryTracks(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                musicSelection(context), null, getSortOrder(context, 99));
    }

    /** 100 artists, 101 albums, 102 genres. */
    public static Cursor queryMediaCursor(Context context, int type) {
        // Any type other than 100 or 101 falls to the genre query, which ignores the saved sort
        // and orders by name.
        switch (type) {
            case 100:
                return query(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "artist", "number_of_tracks", "number_of_albums"},
                        null, null, getSortOrder(context, 100));
            case 101:
                return query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "album", "artist", "numsongs"},
                        null, null, getSortOrder(context, 101));
            default:
                return query(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "name"}, null, null, "name");
        }
    }

    /** The tracks of an artist (type 100) or album (101) given its id. */
    public static Cursor queryTracksByKey(Context context, String key, int type) {
        // Any type other than 100 is treated as an album. Artist tracks are grouped by album, then
        // track number; album tracks are ordered by track number, then title. The key is trimmed
        // before binding, so surrounding whitespace still matches.
        String column = type == 100 ? "artist_id" : "album_id";
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                musicSelection(context) + " AND " + column + "=?", new String[]{key.trim()},
                type == 100 ? "album, track" : "track, title_key");
    }

    /** The tracks of a genre. */
    public static Cursor queryTracksById(Context context, long genreId) {
        return querySongsForId(context, genreId);
    }

    /** Recently added tracks, newest first. */
    public static Cursor queryAllTracks(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                musicSelection(context), null, "date_added DESC");
    }

    /** Genre members as track rows. */
    public static Cursor querySongsForId(Context context, long genreId) {
        // Genre member rows carry the track id in audio_id; aliasing it as _id gives the same
        // layout as projection, which adapters read by index.
        String[] columns = {"audio_id AS _id", "title", "artist", "album_id", "duration", "album"};
        return query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                columns, musicSelection(context), null, "title_key");
    }

    public static long[] getSongsForId(Context context, long genreId) {
        // The ids are copied out first and the cursor closed here; a null cursor yields emptyIds.
        Cursor cursor = querySongsForId(context, genreId);
        long[] ids = getSongIds(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    /** The songs the media browser lists. */
    public static Cursor querySongs(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album_id", "_data", "title", "album", "artist", "duration"},
                musicSelection(context), null, "title_key");
    }

    /** The folders holding music, one entry each. */
    public static ArrayList<String> getSources(Context context) {
        ArrayList<String> sources = new ArrayList<>();
        Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, musicSelection(context), null, "_data");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The folder is the file path's parent. Rows are sorted by _data, so the list
                // follows path order of first appearance; the contains check drops repeats, at the
                // cost of a linear scan per row.
                String parent = new File(cursor.getString(0)).getParent();
                if (parent != null && !sources.contains(parent)) {
                    sources.add(parent);
                }
            }
            cursor.close();
        }
        return sources;
    }

    /** Track ids of a cursor: its "audio_id" column when it has one (playlists), else "_id". */
    public static long[] getSongIds(Cursor cursor) {
        if (cursor == null) {
            return emptyIds;
        }
        // Playlist member cursors keep the track id in audio_id and their own row id in _id, so
        // audio_id wins when present.
        int column = cursor.getColumnIndex("audio_id");
        if (column < 0) {
            column = cursor.getColumnIndexOrThrow("_id");
        }
        long[] ids = new long[cursor.getCount()];
        // The loop moves the cursor through every row, so the caller's position is saved and
        // restored afterwards. The loop ends when moveToPosition fails, which is at index
        // getCount.
        int position = cursor.getPosition();
        for (int i = 0; cursor.moveToPosition(i); i++) {
            ids[i] = cursor.getLong(column);
        }
        cursor.moveToPosition(position);
        return ids;
    }

    /** The "_id" of the rows at the given positions, as track ids. */
    public static long[] getSelectedTrackIds(Cursor cursor, ArrayList<Integer> positions) {
        String[] values = getSelectedIds(cursor, positions, 99);
        long[] ids = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            ids[i] = Long.parseLong(values[i]);
        }
        return ids;
    }

    /** The "_id" of the rows at the given positions (artist, album or track ids). */
    public static String[] getSelectedIds(Cursor cursor, ArrayList<Integer> positions, int type) {
        if (cursor == null || positions == null) {
            return new String[0];
        }
        int column = cursor.getColumnIndex("audio_id");
        // Only type 99 (tracks) may use audio_id; artist and album cursors, and track cursors
        // without that column, read _id.
        if (column < 0 || type != 99) {
            column = cursor.getColumnIndexOrThrow("_id");
        }
        ArrayList<String> values = new ArrayList<>();
        for (Integer position : positions) {
            // Positions outside the cursor are skipped, so the result can be shorter than
            // positions.
            if (cursor.moveToPosition(position)) {
                values.add(cursor.getString(column));
            }
        }
        return values.toArray(new String[0]);
    }

    /** The songs of the given artists (type 100) or albums (101). */
    public static long[] getTrackIds(Context context, String[] keys, int type) {
        // Ids follow the order of keys, each key's tracks in queryTracksByKey's order; a repeated
        // key adds its tracks again.
        ArrayList<Long> all = new ArrayList<>();
        for (String key : keys) {
            Cursor cursor = queryTracksByKey(context, key, type);
            for (long id : getSongIds(cursor)) {
                all.add(id);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i);
        }
        return ids;
    }

    /** The tracks with these paths, in the given order. */
    public static long[] getSongListForPaths(Context context, String[] paths) {
        ArrayList<Long> all = new ArrayList<>();
        for (String path : paths) {
            // Exact path match, one query per path; only the first matching row is taken, and a
            // path with no MediaStore row is skipped, so the result can be shorter than paths.
            Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    all.add(cursor.getLong(0));
                }
                cursor.close();
            }
        }
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i);
        }
        return ids;
    }

    /** The music tracks directly inside these folders, by path. */
    public static long[] getSongListForFolders(Context context, String[] folders) {
        ArrayList<Long> all = new ArrayList<>();
        for (String folder : folders) {
            Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "_data"}, musicSelection(context) + " AND _data LIKE ?",
                    new String[]{folder + "/%"}, "_data");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    File parent = new File(cursor.getString(1)).getParentFile();
                    if (parent != null && parent.getPath().equals(folder)) {
                        all.add(cursor.getLong(0));
                    }
                }
                cursor.close();
            }
        }
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i);
        }
        return ids;
    }

    /** The file paths of these tracks. */
    public static ArrayList<String> getPathsForIds(Context context, long[] ids) {
        ArrayList<String> paths = new ArrayList<>();
        // No sort order is given, so paths come in provider order, not necessarily the order of
        // ids, and ids without a row are simply absent.
        Cursor cursor = queryIds(context, new String[]{"_data"}, ids);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** The titles of these tracks, joined for the delete message. */
    public static String getItemsLabelForIds(Context context, long[] ids) {
        StringBuilder label = new StringBuilder();
        Cursor cursor = queryIds(context, new String[]{"title"}, ids);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Separator only between titles, e.g. two titles A and B give "A, B"; no rows give
                // an empty string.
                if (label.length() > 0) {
                    label.append(", ");
                }
                label.append(cursor.getString(0));
            }
            cursor.close();
        }
        return label.toString();
    }

    private static Cursor queryIds(Context context, String[] columns, long[] ids) {
        // Null or empty ids skip the query and return null, which callers already handle like a
        // failed query.
        if (ids == null || ids.length == 0) {
            return null;
        }
        // One placeholder per id, e.g. ids 1, 2, 3 give "_id IN (?,?,?)" with args "1", "2", "3".
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(')');
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where.toString(), args, null);
    }

    // ---------------------------------------------------------------- playback and queue

    /** Plays the list from position; -1 with forceShuffle starts at a random track. */
    public static void playAll(Context context, long[] list, int position, boolean forceShuffle) {
        // An empty list shows the nosongs toast; with no bound service the call returns without
        // any feedback.
        if (list == null || list.length == 0) {
            Toast.makeText(context, R.string.nosongs, Toast.LENGTH_SHORT).show();
            return;
        }
        if (service == null) {
            return;
        }
        try {
            if (forceShuffle) {
                // Shuffle mode 1 is set before the queue and stays on afterwards, because a normal
                // play never sets it back.
                service.setShuffleMode(1);
            }
            // An out-of-range position becomes 0, or a random index with forceShuffle; e.g. 10
            // tracks, position -1 and shuffle picks one of 0 to 9.
            if (position < 0 || position >= list.length) {
                position = forceShuffle ? new Random().nextInt(list.length) : 0;
            }
            long current = service.getAudioId();
            // When not shuffling, if the current track is the start track and the service queue
            // has the same ids in the same order, playback resumes instead of the queue being
            // replaced.
            if (!forceShuffle && current == list[position] && Arrays.equals(list, service.getQueue())) {
                // the same list at the same place: keep playing
                service.play();
                return;
            }
            service.setQueue(list, forceShuffle ? -1 : position);
            service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Action 2 plays the tracks next, 3 adds them at the end of the queue. */
    public static void enqueue(Context context, long[] list, int action) {
        if (service == null || list == null) {
            return;
        }
        try {
            // Action 2 or 3 is passed to insertIntoQueue unchanged. The toast counts list.length,
            // the ids sent, e.g. 4 ids put 4 into the songs_added text.
            service.insertIntoQueue(list, action);
            String message = String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.songs_added), list.length);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The bulk actions of the selection menus; done ends the action mode. */
    public static void handleMenuAction(Context context, long[] ids, int itemId, DialogCallback done) {
        if (itemId == R.id.action_play) {
            playAll(context, ids, 0, false);
        } else if (itemId == R.id.action_playnext) {
            enqueue(context, ids, 2);
        } else if (itemId == R.id.action_addtoqueue) {
            enqueue(context, ids, 3);
        } else if (itemId == R.id.action_addtoplaylist) {
            addToPlaylist(context, ids);
        } else if (itemId == R.id.action_share) {
            shareTracks(context, ids);
        } else if (itemId == R.id.action_delete) {
            deleteTracks(context, ids);
        }
        // done runs for any itemId, including ones matched by no branch, so the selection mode
        // always ends.
        if (done != null) {
            done.finishActionMode();
        }
    }

    // ---------------------------------------------------------------- playlists

    private static int dialogTheme(Context context) {
        // The dark dialog style is used when the preference has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_black_themeid), true)
                ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle;
    }

    /** The chooser: "new playlist" then every playlist by name. */
    public static void addToPlaylist(Context context, long[] ids) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Long> idList = new ArrayList<>();
        // Index 0 is the new-playlist entry with id -1, so list position i and playlistIds[i] name
        // the same entry; playlist rows are read by position as id (0) and name (1).
        names.add(context.getString(R.string.new_p));
        idList.add(-1L);
        Cursor cursor = PlaylistUtils.queryPlaylists(context.getContentResolver());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idList.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        // Stored in the static field; the chooser's listener is given only the context and the
        // track ids.
        playlistIds = idList.toArray(new Long[0]);
        new AlertDialog.Builder(context, dialogTheme(context))
                .setItems(names.toArray(new String[0]), new NewPlaylistListener(context, ids))
                .show();
    }

    public static void saveAsPlaylist(Context context, long[] ids) {
        addToPlaylist(context, ids);
    }

    // ---------------------------------------------------------------- item actions

    public static void deleteTracks(Context context, long[] ids) {
        // Nothing is deleted here: the ids and operation code 502 go to ActivityAudioFileAccess
        // under the "items" and "oprtn" extras.
        Intent intent = new Intent(context, ActivityAudioFileAccess.class);
        intent.putExtra("items", ids);
        intent.putExtra("oprtn", 502);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // other intent helpers repeat this check.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void shareTracks(Context context, long[] ids) {
        // Each id becomes a content URI in the external audio table, without checking that the
        // track exists.
        ArrayList<Uri> uris = new ArrayList<>();
        for (long id : ids) {
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        // One track is sent with ACTION_SEND and a single stream, several with
        // ACTION_SEND_MULTIPLE and a URI list; empty ids return before either.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.send));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    public static void setRingtone(Context context, long id) {
        // Without the write-settings grant, ActivityPermission is opened with code 2423 and the
        // call ends; the ringtone is not set until setRingtone is called again.
        if (!canWriteSettings(context)) {
            Intent intent = new Intent(context, ActivityPermission.class);
            intent.putExtra("what_permission", 2423);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // A track with no path row ends the call silently.
        ArrayList<String> paths = getPathsForIds(context, new long[]{id});
        if (paths.isEmpty()) {
            return;
        }
        File file = new File(paths.get(0));
        new AlertDialog.Builder(context, dialogTheme(context))
                .setTitle(R.string.setring)
                .setMessage(file.getName())
                .setPositiveButton(android.R.string.ok, new FileDialogAction(1, file, context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showTrackDetails(Context context, long id) {
        Cursor cursor = queryIds(context, new String[]{"title", "artist", "album", "duration", "_data", "_size"},
                new long[]{id});
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Columns are read by position in the projection above: duration (ms, divided by 1000
            // for formatDuration) is 3, _data is 4 and _size (shown as raw bytes) is 5.
            String details = context.getString(R.string.title) + ": " + cursor.getString(0) + "\n"
                    + context.getString(R.string.artist) + ": " + cursor.getString(1) + "\n"
                    + context.getString(R.string.album) + ": " + cursor.getString(2) + "\n"
                    + context.getString(R.string.duration) + ": " + formatDuration(context, cursor.getLong(3) / 1000) + "\n"
                    + context.getString(R.string.size) + ": " + cursor.getLong(5) + "\n"
                    + context.getString(R.string.path) + ": " + cursor.getString(4);
            new AlertDialog.Builder(context, dialogTheme(context))
                    .setTitle(R.string.info)
                    .setMessage(details)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    /** Web search for the track's title and artist. */
    public static void searchTrack(Context context, long id) {
        Cursor cursor = queryIds(context, new String[]{"title", "artist"}, new long[]{id});
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            String title = cursor.getString(0);
            String artist = cursor.getString(1);
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            // A null artist leaves the title alone as the query; otherwise, e.g., title "Song" and
            // artist "Band" give "Song Band".
            intent.putExtra(android.app.SearchManager.QUERY, artist == null ? title : title + " " + artist);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any exception from starting the chooser is printed and dropped.
            try {
                context.startActivity(Intent.createChooser(intent, title));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    // ---------------------------------------------------------------- sorting (99 songs, 100 artists, 101 albums)

    public static void setSongSortOrder(Context context, String order, int menuItemId) {
        saveSortOrder(context, 99, order, menuItemId);
    }

    public static void setAlbumSortOrder(Context context, String order, int menuItemId) {
        saveSortOrder(context, 101, order, menuItemId);
    }

    public static void setArtistSortOrder(Context context, String order, int menuItemId) {
        saveSortOrder(context, 100, order, menuItemId);
    }

    private static void saveSortOrder(Context context, int key, String order, int menuItemId) {
        // The order string and the checked menu item are saved together, e.g. sortorder101 and
        // sortmenu101 for albums.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("sortorder" + key, order)
                .putInt("sortmenu" + key, menuItemId)
                .apply();
    }

    public static void toggleAscending(Context context, int key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Flips the stored flag, taking true as the current value when none is saved.
        prefs.edit().putBoolean("sortasc" + key, !isAscending(context, key)).apply();
    }

    public static boolean isAscending(Context context, int key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sortasc" + key, true);
    }

    public static int getSortMenu(Context context, int key) {
        // Without a saved choice the sort menu shows action_defaulto as checked.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sortmenu" + key, R.id.action_defaulto);
    }

    private static String getSortOrder(Context context, int key) {
        // Defaults by key: 99 title_key, 100 artist_key, anything else album_key. Descending
        // appends " DESC" to the whole string, e.g. "album_key" gives "album_key DESC"; for an
        // order with several columns only the last one becomes descending.
        String defaultOrder = key == 99 ? "title_key" : key == 100 ? "artist_key" : "album_key";
        String order = PreferenceManager.getDefaultSharedPreferences(context).getString("sortorder" + key, defaultOrder);
        return isAscending(context, key) ? order : order + " DESC";
    }

    // ---------------------------------------------------------------- text, art, now playing

    /** "m:ss" or "h:mm:ss" for a time in seconds. */
    public static String formatDuration(Context context, long secs) {
        // Negative times are shown as 0:00.
        if (secs < 0) {
            secs = 0;
        }
        // Example: 3725 s gives "1:02:05" and 125 s gives "2:05"; below an hour the minutes are
        // not padded.
        if (secs >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", secs / 60, secs % 60);
    }

    /**
     * The album art of a track: the album-art entry of the media provider, else the picture embedded
     * in the file, else (allowDefault) the default note. Album art is cached by album id.
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
        // The lock covers only the lookup and the store, not the decoding, so two callers may
        // decode the same album at once and the later put wins.
        synchronized (cache) {
            // Only a hit returns early; a miss, including one that ends in the default icon, is
            // not cached, so the lookups repeat on the next call.
            Bitmap cached = cache.get(albumId);
            if (cached != null) {
                return cached;
            }
        }
        Bitmap bitmap = null;
        // A negative album id skips the provider's album-art table.
        if (albumId >= 0) {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // no album-art entry
            }
        }
        // Falls back to the picture embedded in the file, found through the track's path.
        if (bitmap == null && songId >= 0) {
            ArrayList<String> paths = getPathsForIds(context, new long[]{songId});
            if (!paths.isEmpty()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(paths.get(0));
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture != null) {
                        bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    }
                } catch (Exception ignored) {
                    // not a readable media file
                } finally {
                    // release is wrapped on its own so that a failure there does not discard a
                    // bitmap already decoded.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Art from either source is cached under the album id, so every track of that album then
        // gets this picture, even if it came from one track's embedded art.
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(albumId, bitmap);
            }
            return bitmap;
        }
        // The default icon is decoded anew on each call and never cached.
        return allowDefault ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_music_defico) : null;
    }

    /**
     * Fills the home screen's now-playing bar with the current track, or hides it when nothing is
     * queued; the play button toggles playback and the close button clears the queue.
     */
    public static void updateNowPlaying(SharedPreferences prefs, Activity activity, boolean castConnected, View nowPlaying) {
        if (nowPlaying == null) {
            return;
        }
        try {
            // With no bound service, or a negative audio id, the bar is hidden.
            if (service == null || service.getAudioId() < 0) {
                nowPlaying.setVisibility(View.GONE);
                return;
            }
            ((TextView) nowPlaying.findViewById(R.id.title)).setText(service.getTitle());
            ((TextView) nowPlaying.findViewById(R.id.artist)).setText(service.getArtist());
            ((ImageView) nowPlaying.findViewById(R.id.cover)).setImageBitmap(
                    getArtwork(activity, service.getAudioId(), service.getAlbumId(), true));
            ImageView play = nowPlaying.findViewById(R.id.menu_playpause);
            play.setImageResource(service.isPlaying() ? R.drawable.ico_pause_icon : R.drawable.ico_play_icon);
            // New listeners are attached on every refresh, replacing the earlier ones on the same
            // views.
            play.setOnClickListener(new PlaybackControlListener(0));
            nowPlaying.findViewById(R.id.menu_close).setOnClickListener(new PlaybackControlListener(1));
            nowPlaying.setVisibility(View.VISIBLE);
        } catch (RemoteException e) {
            nowPlaying.setVisibility(View.GONE);
        }
    }
}
