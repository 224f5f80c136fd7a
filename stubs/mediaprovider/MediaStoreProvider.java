// Stands in for Android's media provider (the "media" authority behind android.provider.MediaStore), which
// Robolectric lacks. It indexes the audio, video and image files on Robolectric's external storage
// (Environment.getExternalStorageDirectory()) into an SQLite database, re-checked on every call, and keeps the
// playlists the app writes. It answers the MediaStore URIs the app uses: audio/video/images media (and /#),
// audio albums, artists, genres (+ members) and playlists (+ members, incl. Members.moveItem), with the
// standard MediaStore columns, so the app's projections, selections and sort orders run as SQL.
// Titles, artists, albums, genres, durations and video sizes come from MediaMetadataRetriever where it knows
// the file, else the file name stands for the title, "<unknown>" for the artist and the folder for the album.
// Tests and the start register it: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final String UNKNOWN = "<unknown>";

    static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, IMAGES = 5, IMAGES_ID = 6,
            ALBUMS = 7, ALBUMS_ID = 8, ARTISTS = 9, ARTISTS_ID = 10, GENRES = 11, GENRES_ID = 12,
            GENRE_MEMBERS = 13, PLAYLISTS = 14, PLAYLISTS_ID = 15, MEMBERS = 16, MEMBERS_ID = 17;

    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first segment matches any volume name, so "internal" and "external" URIs read and
        // write the same index in this stub, unlike Android, where each volume has its own.
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#", GENRES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members/#", MEMBERS_ID);
    }

    static final String[] AUDIO_EXT = {"mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "amr", "wma", "mid", "midi", "mka", "3ga"};
    static final String[] VIDEO_EXT = {"mp4", "m4v", "mkv", "avi", "3gp", "3g2", "webm", "mov", "flv", "wmv", "ts", "mpg", "mpeg", "vob"};
    static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** The audio columns, as the members views list them. */
    static final String AUDIO_COLUMNS = "_data, _display_name, _size, date_added, date_modified, mime_type, title, title_key,"
            + " duration, artist, artist_id, artist_key, album, album_id, album_key, track, year, composer,"
            + " is_music, is_ringtone, is_alarm, is_notification, is_podcast, bucket_id, bucket_display_name";

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
                + " title TEXT, title_key TEXT, duration INTEGER DEFAULT 0, artist TEXT, artist_id INTEGER,"
                + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, track INTEGER DEFAULT 0,"
                + " year INTEGER, composer TEXT, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0,"
                + " bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER, resolution TEXT,"
                + " datetaken INTEGER, genre TEXT)");
        db.execSQL("CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=2");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=3");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=1");
        // album_art is always NULL in this stub, while Android's provider can give a path to
        // cached album art in that column.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist, artist_id,"
                + " artist_key, COUNT(*) AS numsongs, COUNT(*) AS number_of_songs, MIN(year) AS minyear,"
                + " MAX(year) AS maxyear, MIN(year) AS first_year, MAX(year) AS last_year, NULL AS album_art"
                + " FROM audio WHERE is_music=1 GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio WHERE is_music=1 GROUP BY artist_id");
        db.execSQL("CREATE VIEW audio_genres_members AS SELECT audio_genres_map._id AS _id, audio_id, genre_id, "
                + AUDIO_COLUMNS + " FROM audio_genres_map JOIN audio ON audio._id=audio_genres_map.audio_id");
        db.execSQL("CREATE VIEW audio_playlists_members AS SELECT audio_playlists_map._id AS _id, audio_id,"
                + " playlist_id, play_order, " + AUDIO_COLUMNS
                + " FROM audio_playlists_map JOIN audio ON audio._id=audio_playlists_map.audio_id");
        return true;
    }

    // ------------------------------------------------------------------ the index of external storage

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static int mediaType(String ext) {
        for (String e : AUDIO_EXT) if (e.equals(ext)) return 2;
        for (String e : VIDEO_EXT) if (e.equals(ext)) return 3;
        for (String e : IMAGE_EXT) if (e.equals(ext)) return 1;
        return 0;
    }

    static String mimeType(int type, String ext) {
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/x-wav";
            case "mkv": return "video/x-matroska";
            case "avi": return "video/avi";
            case "3gp": return "video/3gpp";
            case "mov": return "video/quicktime";
            case "jpg": return "image/jpeg";
            default: return (type == 2 ? "audio/" : type == 3 ? "video/" : "image/") + ext;
        }
    }

    static void collect(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        // Like the media scanner: a folder with a ".nomedia" file and hidden folders are not indexed.
        if (new File(dir, ".nomedia").exists()) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) collect(f, out);
            else if (mediaType(extension(f.getName())) != 0) out.add(f);
        }
    }

    long nameId(String table, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE name=?", new String[]{name})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The columns the media scanner fills for a file. */
    ContentValues scan(File f) {
        String path = f.getAbsolutePath();
        String name = f.getName();
        String ext = extension(name);
        int type = mediaType(ext);
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("_size", f.length());
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", mimeType(type, ext));
        v.put("media_type", type);
        File parent = f.getParentFile();
        v.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent == null ? "" : parent.getName());
        Map<Integer, String> meta = metadata(path);
        int dot = name.lastIndexOf('.');
        String title = meta.containsKey(MediaMetadataRetriever.METADATA_KEY_TITLE)
                ? meta.get(MediaMetadataRetriever.METADATA_KEY_TITLE) : (dot > 0 ? name.substring(0, dot) : name);
        v.put("title", title);
        // title_key, artist_key and album_key are plain lower-cased names in this stub, unlike
        // Android, which stores collation keys built by MediaStore.Audio.keyFor, so sorting or
        // matching on them can order or compare differently.
        v.put("title_key", title.toLowerCase(Locale.ROOT));
        v.put("duration", parseLong(meta.get(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        // datetaken is the file's modified time in milliseconds for every file in this stub, while
        // Android's scanner reads it from an image's EXIF date when one is present.
        v.put("datetaken", f.lastModified());
        if (type == 2 || type == 3) {
            String artist = meta.containsKey(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    ? meta.get(MediaMetadataRetriever.METADATA_KEY_ARTIST) : UNKNOWN;
            String album = meta.containsKey(MediaMetadataRetriever.METADATA_KEY_ALBUM)
                    ? meta.get(MediaMetadataRetriever.METADATA_KEY_ALBUM) : (parent == null ? UNKNOWN : parent.getName());
            v.put("artist", artist);
            v.put("artist_key", artist.toLowerCase(Locale.ROOT));
            v.put("album", album);
            v.put("album_key", album.toLowerCase(Locale.ROOT));
            if (type == 2) {
                v.put("artist_id", nameId("artist_names", artist));
                v.put("album_id", nameId("album_names", album));
                // Every scanned audio file is marked as music here, and is_ringtone, is_alarm,
                // is_notification and is_podcast stay 0 unless an insert or update sets them,
                // unlike Android's scanner, which sets these flags from folders such as Ringtones,
                // Alarms, Notifications and Podcasts.
                v.put("is_music", 1);
            }
            String track = meta.get(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
            // track holds only the number before any slash in this stub, while Android's scanner
            // adds the disc number times 1000.
            if (track != null) v.put("track", parseLong(track.split("/")[0]));
            String year = meta.get(MediaMetadataRetriever.METADATA_KEY_YEAR);
            if (year != null) v.put("year", parseLong(year));
            v.put("composer", meta.get(MediaMetadataRetriever.METADATA_KEY_COMPOSER));
            v.put("genre", meta.get(MediaMetadataRetriever.METADATA_KEY_GENRE));
        }
        if (type == 3) {
            String w = meta.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = meta.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                v.put("width", parseLong(w));
                v.put("height", parseLong(h));
                v.put("resolution", w + "x" + h);
            }
        }
        return v;
    }

    static long parseLong(String s) {
        if (s == null) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static final int[] META_KEYS = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
            MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_DURATION,
            MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, MediaMetadataRetriever.METADATA_KEY_YEAR,
            MediaMetadataRetriever.METADATA_KEY_COMPOSER, MediaMetadataRetriever.METADATA_KEY_GENRE,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};

    static Map<Integer, String> metadata(String path) {
        Map<Integer, String> meta = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            for (int key : META_KEYS) {
                String value = retriever.extractMetadata(key);
                if (value != null && !value.trim().isEmpty()) meta.put(key, value.trim());
            }
        } catch (RuntimeException e) {
            // not a file the retriever can read: the scanner's fallbacks stand
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return meta;
    }

    /** Brings the index in line with the files now on external storage. */
    synchronized void sync() {
        ArrayList<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        HashMap<String, Long> onDisk = new HashMap<>();
        for (File f : files) onDisk.put(f.getAbsolutePath(), f.lastModified() / 1000);
        HashSet<String> known = new HashSet<>();
        ArrayList<Long> gone = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data, date_modified FROM files", null)) {
            while (c.moveToNext()) {
                String path = c.getString(1);
                Long modified = onDisk.get(path);
                if (modified == null) gone.add(c.getLong(0));
                else known.add(path);
                if (modified != null && modified != c.getLong(2)) {
                    // a file written again keeps its row and id (as a content URI written through openOutputStream)
                    ContentValues v = scan(new File(path));
                    v.remove("date_added");
                    db.update("files", v, "_id=?", new String[]{c.getString(0)});
                }
            }
        }
        for (long id : gone) removeFile(id);
        for (File f : files) {
            if (known.contains(f.getAbsolutePath())) continue;
            ContentValues v = scan(f);
            String genre = v.getAsString("genre");
            long id = db.insert("files", null, v);
            if (genre != null && v.getAsInteger("media_type") == 2) {
                ContentValues g = new ContentValues();
                g.put("audio_id", id);
                g.put("genre_id", nameId("genres", genre));
                db.insert("audio_genres_map", null, g);
            }
        }
    }

    void removeFile(long id) {
        String[] arg = {String.valueOf(id)};
        db.delete("files", "_id=?", arg);
        db.delete("audio_genres_map", "audio_id=?", arg);
        db.delete("audio_playlists_map", "audio_id=?", arg);
    }

    // ------------------------------------------------------------------ ContentProvider

    static String table(int match) {
        switch (match) {
            case AUDIO: case AUDIO_ID: return "audio";
            case VIDEO: case VIDEO_ID: return "video";
            case IMAGES: case IMAGES_ID: return "images";
            case ALBUMS: case ALBUMS_ID: return "albums";
            case ARTISTS: case ARTISTS_ID: return "artists";
            case GENRES: case GENRES_ID: return "genres";
            case GENRE_MEMBERS: return "audio_genres_members";
            case PLAYLISTS: case PLAYLISTS_ID: return "audio_playlists";
            case MEMBERS: case MEMBERS_ID: return "audio_playlists_members";
            default: return null;
        }
    }

    /** The caller's selection, narrowed to the row or parent that the URI names. */
    static String where(int match, Uri uri, String selection) {
        String extra = null;
        java.util.List<String> seg = uri.getPathSegments();
        switch (match) {
            case AUDIO_ID: case VIDEO_ID: case IMAGES_ID: case ALBUMS_ID: case ARTISTS_ID: case GENRES_ID:
            case PLAYLISTS_ID: case MEMBERS_ID:
                extra = "_id=" + Long.parseLong(uri.getLastPathSegment());
                if (match == MEMBERS_ID) extra += " AND playlist_id=" + Long.parseLong(seg.get(3));
                break;
            case GENRE_MEMBERS:
                extra = "genre_id=" + Long.parseLong(seg.get(3));
                break;
            case MEMBERS:
                extra = "playlist_id=" + Long.parseLong(seg.get(3));
                break;
            default:
                break;
        }
        boolean hasSelection = selection != null && !selection.trim().isEmpty();
        if (extra == null) return hasSelection ? selection : null;
        return hasSelection ? "(" + selection + ") AND " + extra : extra;
    }

    int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        sync();
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null || projection.length == 0 ? "*" : String.join(", ", projection));
        sql.append(" FROM ").append(table(match));
        String where = where(match, uri, selection);
        if (where != null) sql.append(" WHERE ").append(where);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) sql.append(" ORDER BY ").append(sortOrder);
        Cursor c = db.rawQuery(sql.toString(), selectionArgs);
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Only the four directory URIs get a type in this stub, and all others give null, unlike
        // Android, which also answers item URIs (such as "vnd.android.cursor.item/audio") and the
        // album, artist, genre and member URIs.
        switch (match(uri)) {
            case AUDIO: return "vnd.android.cursor.dir/audio";
            case VIDEO: return "vnd.android.cursor.dir/video";
            case IMAGES: return "vnd.android.cursor.dir/image";
            case PLAYLISTS: return "vnd.android.cursor.dir/playlist";
            default: return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        sync();
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id;
        switch (match) {
            case PLAYLISTS: {
                long now = System.currentTimeMillis() / 1000;
                if (!v.containsKey("date_added")) v.put("date_added", now);
                v.put("date_modified", now);
                id = db.insert("audio_playlists", null, v);
                break;
            }
            case MEMBERS:
                v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert("audio_playlists_map", null, v);
                break;
            case AUDIO: case VIDEO: case IMAGES: {
                // A file the index already holds gets the given values; else a row is made for it.
                String path = v.getAsString("_data");
                if (path == null && v.containsKey("title")) {
                    // a new file the caller then writes through openOutputStream (as a ringtone copy)
                    File f = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES), v.getAsString("title"));
                    f.getParentFile().mkdirs();
                    try {
                        f.createNewFile();
                    } catch (java.io.IOException e) {
                        return null;
                    }
                    path = f.getAbsolutePath();
                    v.put("_data", path);
                }
                ContentValues row = path != null && new File(path).isFile() ? scan(new File(path)) : new ContentValues();
                row.putAll(v);
                row.put("media_type", match == AUDIO ? 2 : match == VIDEO ? 3 : 1);
                id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_IGNORE);
                if (id == -1 && path != null) {
                    db.update("files", v, "_data=?", new String[]{path});
                    try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data=?", new String[]{path})) {
                        id = c.moveToFirst() ? c.getLong(0) : -1;
                    }
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        if (id == -1) return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        String path = null;
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[]{uri.getLastPathSegment()})) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new java.io.FileNotFoundException(uri.toString());
        return android.os.ParcelFileDescriptor.open(new File(path), android.os.ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        sync();
        int count;
        if (match == MEMBERS_ID && "true".equals(uri.getQueryParameter("move"))) {
            // MediaStore.Audio.Playlists.Members.moveItem: the last segment is the position moved from,
            // play_order the position moved to.
            count = moveMember(Long.parseLong(uri.getPathSegments().get(3)),
                    Integer.parseInt(uri.getLastPathSegment()), values.getAsInteger("play_order"));
        } else {
            String base;
            String where = where(match, uri, selection);
            switch (match) {
                case AUDIO: case AUDIO_ID: case VIDEO: case VIDEO_ID: case IMAGES: case IMAGES_ID:
                    base = "files";
                    String type = "media_type=" + (match <= AUDIO_ID ? 2 : match <= VIDEO_ID ? 3 : 1);
                    where = where == null ? type : "(" + where + ") AND " + type;
                    break;
                case PLAYLISTS: case PLAYLISTS_ID:
                    base = "audio_playlists";
                    break;
                case MEMBERS: case MEMBERS_ID:
                    base = "audio_playlists_map";
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot update " + uri);
            }
            count = db.update(base, values, where, selectionArgs);
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    int moveMember(long playlistId, int from, int to) {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id FROM audio_playlists_map WHERE playlist_id=? ORDER BY play_order",
                new String[]{String.valueOf(playlistId)})) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        if (from < 0 || from >= ids.size() || to < 0 || to >= ids.size()) return 0;
        ids.add(to, ids.remove(from));
        for (int i = 0; i < ids.size(); i++) {
            ContentValues v = new ContentValues();
            v.put("play_order", i);
            db.update("audio_playlists_map", v, "_id=?", new String[]{String.valueOf(ids.get(i))});
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        sync();
        String where = where(match, uri, selection);
        int count = 0;
        switch (match) {
            case AUDIO: case AUDIO_ID: case VIDEO: case VIDEO_ID: case IMAGES: case IMAGES_ID: {
                // As in Android's provider, deleting a media row deletes its file.
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                try (Cursor c = db.rawQuery("SELECT _id, _data FROM " + table(match)
                        + (where == null ? "" : " WHERE " + where), selectionArgs)) {
                    while (c.moveToNext()) {
                        ids.add(c.getLong(0));
                        paths.add(c.getString(1));
                    }
                }
                for (int i = 0; i < ids.size(); i++) {
                    if (paths.get(i) != null) new File(paths.get(i)).delete();
                    removeFile(ids.get(i));
                    count++;
                }
                break;
            }
            case PLAYLISTS: case PLAYLISTS_ID: {
                ArrayList<Long> ids = new ArrayList<>();
                try (Cursor c = db.rawQuery("SELECT _id FROM audio_playlists" + (where == null ? "" : " WHERE " + where), selectionArgs)) {
                    while (c.moveToNext()) ids.add(c.getLong(0));
                }
                for (long id : ids) {
                    db.delete("audio_playlists_map", "playlist_id=?", new String[]{String.valueOf(id)});
                    count += db.delete("audio_playlists", "_id=?", new String[]{String.valueOf(id)});
                }
                break;
            }
            case MEMBERS: case MEMBERS_ID:
                count = db.delete("audio_playlists_map", where, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    void notifyChange(Uri uri) {
        if (getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
    }
}
