/*
 * Runs one of two background jobs chosen by kind. Kind 0 scans media-store songs into a
 * MusicLibrary's indexes, then passes the final LoadState to a QueueLoader as a boolean. Other
 * kinds hand a list of files to a FileDeleteTask run through RegistrationHelper, then post a
 * "filedel" string on the default EventBus. owner and payload are untyped and are cast by kind.
 * Kind 0 expects a MusicLibrary and a QueueLoader; the other kinds expect a FileDialogAction and
 * an ArrayList of File.
 */
package app.media.library;

import app.background.BackgroundTask;
import app.cast.QueueLoader;
import app.dialog.FileDialogAction;
import app.dialog.MusicUtils;
import app.error.RegistrationHelper;
import app.licenses.AdsHandle;
import permissions.PermissionHelper;
import app.deletion.FileDeleteTask;
import app.scanning.ScanListener;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.media.MediaMetadataCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.player.audio.player.music.audio.objs.Song;

// Kind 0 loads the music library; any other kind deletes the given files.
public final class LibraryLoadTask extends BackgroundTask {

  /**
   * Both doInBackground and onResult switch on this value, so it must agree with the types of
   * owner and payload, or the casts throw ClassCastException.
   */
  public final int kind;
  public final Object owner;
  public final Object payload;

  public LibraryLoadTask(int kind, Object owner, Object payload) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
  }

  @Override
  public final Object doInBackground(Object... params) {

    switch (kind) {
      case 0:
        // A library that is already loaded is returned as is. Rescanning would append every song
        // to allSongs a second time, because that list is only ever added to.
        if (((MusicLibrary) this.owner).state == LoadState.INITIALIZED) {
          return ((MusicLibrary) this.owner).state;
        }

        ((MusicLibrary) this.owner).state = LoadState.INITIALIZING;

        MusicLibrary musicLibrary = (MusicLibrary) this.owner;
        // This takes the same monitor as MusicLibrary's synchronized methods, so the nested calls
        // re-enter it, and other callers of those methods wait until the whole scan ends.
        synchronized (musicLibrary) {
          // Without permission nothing is read, and control falls through to the NON_INITIALIZED
          // assignment below.
          if (PermissionHelper.hasPermissions(musicLibrary.service)) {
            Cursor cursor = MusicUtils.querySongs(musicLibrary.service);
            if (cursor != null) {
              // An empty cursor is closed and the library is still marked INITIALIZED, but with no
              // songs, and playlists and sources are not loaded.
              if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int titleIndex = cursor.getColumnIndex("title");
                int albumIndex = cursor.getColumnIndex("album");
                int artistIndex = cursor.getColumnIndex("artist");
                int durationIndex = cursor.getColumnIndex("duration");
                do {
                  long id = cursor.getLong(idIndex);
                  String path = cursor.getString(dataIndex);
                  String title = cursor.getString(titleIndex);
                  String album = cursor.getString(albumIndex);
                  String artist = cursor.getString(artistIndex);
                  long duration = cursor.getLong(durationIndex);
                  // buildSongMetadata returns null for a file that no longer exists or for a row
                  // that throws, so such rows are skipped and not indexed anywhere.
                  MediaMetadataCompat metadata =
                      musicLibrary.buildSongMetadata(
                          id, path, title, album, artist, duration);
                  if (metadata != null) {
                    // Each kept song goes into allSongs, both id maps, its album list, the artist
                    // summary and its genre list.
                    Song song = new Song(id, metadata, null);
                    musicLibrary.allSongs.add(metadata);
                    musicLibrary.songsById.put(id, song);
                    musicLibrary.songsByIdString.put(String.valueOf(id), song);
                    String albumKey =
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                    if (albumKey == null) {
                      albumKey = "UNKNOWN";
                    }
                    // The list for an album is created when its first song arrives; later songs of
                    // that album append to the same list.
                    if (!musicLibrary.albumSongs.containsKey(albumKey)) {
                      musicLibrary.albumSongs.put(albumKey, new ArrayList<MediaMetadataCompat>());
                    }
                    List<MediaMetadataCompat> albumList =
                        musicLibrary.albumSongs.get(albumKey);
                    albumList.add(metadata);

                    musicLibrary.indexAlbumTrack(metadata);
                    // buildSongMetadata always stores "UNKNOWN" as the genre, so every song ends
                    // up in the single "UNKNOWN" genre list.
                    String genre = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
                    if (genre == null) {
                      genre = "UNKNOWN";
                    }
                    if (!musicLibrary.genreSongs.containsKey(genre)) {
                      musicLibrary.genreSongs.put(genre, new ArrayList<MediaMetadataCompat>());
                    }
                    List<MediaMetadataCompat> genreList =
                        musicLibrary.genreSongs.get(genre);
                    genreList.add(metadata);
                  }
                } while (cursor.moveToNext());

                // Playlists must load after the song loop: loadPlaylistSongs resolves member ids
                // through songsById, which would still be empty before it.
                musicLibrary.loadPlaylists();
                musicLibrary.loadSources();
                cursor.close();
              } else {
                cursor.close();
              }

              ((MusicLibrary) this.owner).state = LoadState.INITIALIZED;
              return ((MusicLibrary) this.owner).state;
            }
            // A null cursor leaves the library not loaded.
            musicLibrary.state = LoadState.NON_INITIALIZED;
          }
        }

        ((MusicLibrary) this.owner).state = LoadState.NON_INITIALIZED;
        return ((MusicLibrary) this.owner).state;

      default:
        // Here owner supplies the host Context for both the helper and the scan listener.
        FileDialogAction fileDialogAction = (FileDialogAction) this.owner;
        RegistrationHelper registrationHelper =
            new RegistrationHelper(
                (Context) fileDialogAction.host,
                new AdsHandle((Context) fileDialogAction.host),
                12,
                false);

        ScanListener scanListener = new ScanListener((Context) fileDialogAction.host);

        // The first element is read with no size check, so an empty list throws
        // IndexOutOfBoundsException.
        ArrayList<File> filesArray = (ArrayList<File>) this.payload;
        File firstFile = filesArray.get(0);
        registrationHelper.runOperation(
            scanListener, new FileDeleteTask(firstFile, filesArray));

        // For the file branch the result is null; onResult does not read it there.
        return null;
    }
  }

  @Override
  public final void onResult(Object result) {
    switch (this.kind) {
      case 0:
        // For kind 0, doInBackground always returns a LoadState, so this cast and comparison never
        // see null.
        LoadState loadState = (LoadState) result;
        QueueLoader queueLoader = (QueueLoader) this.payload;
        boolean isInitialized = loadState == LoadState.INITIALIZED;
        // The queue loader is told only whether loading finished. Both INITIALIZING and
        // NON_INITIALIZED map to false.
        queueLoader.loadQueue(isInitialized);
        break;
      default:
        // Subscribers to String events on the default bus receive "filedel" after the delete job
        // has been handed off.
        EventBus.getDefault().post("filedel");
        break;
    }
  }
}
