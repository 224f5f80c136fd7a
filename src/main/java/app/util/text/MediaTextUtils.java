package app.util.text;

import android.content.Context;
import android.database.Cursor;
import app.dialog.MusicUtils;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import media.AlbumRef;
import media.TrackInfo;
import media.TrackRef;

/**
 * MediaStore look-ups for the music search. Search text always goes in as a selection argument.
 */
public final class MediaTextUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private MediaTextUtils() {
    }

    /** Music whose title matches the LIKE pattern in likeArgs[0]; the caller adds the wildcards. */
    public static Cursor querySongs(Context context, String[] likeArgs) {
        // These are exactly the columns toTrackList reads; dropping one makes
        // getColumnIndexOrThrow throw there.
        String[] columns = {"_id", "title", "artist", "album_id"};
        return MusicUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                "is_music != 0 AND title LIKE ?", likeArgs, "title");
    }

    /**
     * One song row per cursor row, then closes the cursor. A null cursor gives an empty list.
     * Each song is an AlbumRef row.
     */
    public static List toTrackList(Cursor cursor) {
        ArrayList<AlbumRef> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        try {
            // A missing column throws here, and the finally block still closes the cursor.
            int idCol = cursor.getColumnIndexOrThrow("_id");
            int titleCol = cursor.getColumnIndexOrThrow("title");
            int artistCol = cursor.getColumnIndexOrThrow("artist");
            int albumIdCol = cursor.getColumnIndexOrThrow("album_id");
            while (cursor.moveToNext()) {
                // Constructor order is (albumId, artistId, albumName, artistName).
                songs.add(new AlbumRef(cursor.getLong(idCol), cursor.getLong(albumIdCol),
                        cursor.getString(titleCol), cursor.getString(artistCol)));
            }
        } finally {
            // The cursor is closed here in every case, so callers must not use it afterwards.
            cursor.close();
        }
        return songs;
    }

    /** Albums whose name contains text, as TrackRef rows. */
    public static List queryAlbums(Context context, String text) {
        ArrayList<TrackRef> albums = new ArrayList<>();
        String[] columns = {"_id", "album", "artist"};
        Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns,
                "album LIKE ?", new String[]{"%" + text + "%"}, "album");
        // A null cursor gives an empty list, not an error.
        if (cursor == null) {
            return albums;
        }
        try {
            int idCol = cursor.getColumnIndexOrThrow("_id");
            int albumCol = cursor.getColumnIndexOrThrow("album");
            int artistCol = cursor.getColumnIndexOrThrow("artist");
            while (cursor.moveToNext()) {
                // TrackRef takes (id, album name, artist).
                albums.add(new TrackRef(cursor.getLong(idCol), cursor.getString(albumCol),
                        cursor.getString(artistCol)));
            }
        } finally {
            cursor.close();
        }
        return albums;
    }

    /**
     * Artists whose name contains text, as TrackInfo rows.
     */
    public static List queryArtists(Context context, String text) {
        ArrayList<TrackInfo> artists = new ArrayList<>();
        String[] columns = {"_id", "artist", "number_of_albums", "number_of_tracks"};
        Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, columns,
                "artist LIKE ?", new String[]{"%" + text + "%"}, "artist");
        // A null cursor gives an empty list.
        if (cursor == null) {
            return artists;
        }
        try {
            int idCol = cursor.getColumnIndexOrThrow("_id");
            int artistCol = cursor.getColumnIndexOrThrow("artist");
            int albumsCol = cursor.getColumnIndexOrThrow("number_of_albums");
            int tracksCol = cursor.getColumnIndexOrThrow("number_of_tracks");
            while (cursor.moveToNext()) {
                // The argument order differs from the column order: album count, track count,
                // artist name, id.
                artists.add(new TrackInfo(cursor.getInt(albumsCol), cursor.getInt(tracksCol),
                        cursor.getString(artistCol), cursor.getLong(idCol)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }
}
