/*
 * Holds an in-memory music catalog read from the Android media store. It keeps a list of all
 * songs, lookups by numeric and string id, song lists by album, genre and playlist name,
 * per-artist album summaries, and storage source paths. LibraryLoadTask fills it while holding
 * this object's lock: it calls buildSongMetadata and indexAlbumTrack for each row, then
 * loadPlaylists and loadSources. The volatile state gates the album, genre, playlist and source
 * getters, which return empty lists until it is INITIALIZED instead of exposing partial data.
 */
package app.media.library;

import app.dialog.MusicUtils;
import app.dialog.PlaylistUtils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.control.TrackRef;

import video.player.audio.player.music.audio.objs.Song;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class MusicLibrary {
  public final ConcurrentHashMap<String, List<MediaMetadataCompat>> albumSongs;
  public final ArrayList<String> sources;
  public final ConcurrentHashMap<String, List<MediaMetadataCompat>> playlistSongs;
  public final ConcurrentHashMap<Long, Song> songsById;
  public final ConcurrentHashMap<String, Song> songsByIdString;
  /**
   * This list is only appended to during a load; getSongsBySource walks it without taking the
   * lock.
   */
  public final ArrayList<MediaMetadataCompat> allSongs;
  /**
   * Maps each artist to album name and then to a summary entry holding only the album, the artist
   * and a track count, built by indexAlbumTrack.
   */
  public final ConcurrentHashMap<String, Map<String, MediaMetadataCompat>> artistAlbums;
  public final ConcurrentHashMap<String, List<MediaMetadataCompat>> genreSongs;
  public final ServiceMusicPlayer service;
  /**
   * Volatile so that getters on other threads see the state the background load wrote last.
   */
  public volatile LoadState state;
  /**
   * Columns for the playlist-member query; loadPlaylistSongs reads only audio_id from the result.
   */
  public final String[] projection;

  public MusicLibrary(ServiceMusicPlayer musicPlayer) {
    this.state = LoadState.NON_INITIALIZED;
    this.projection =
        new String[] {
          "_id", "title", "album_id", "artist", "duration", "audio_id"
        };
    this.service = musicPlayer;
    this.artistAlbums = new ConcurrentHashMap();
    this.sources = new ArrayList();
    this.albumSongs = new ConcurrentHashMap();
    this.playlistSongs = new ConcurrentHashMap();
    this.genreSongs = new ConcurrentHashMap();
    this.songsById = new ConcurrentHashMap();
    this.allSongs = new ArrayList();
    this.songsByIdString = new ConcurrentHashMap();
  }

  // Keeps one summary entry per artist and album and counts its tracks.
  public final void indexAlbumTrack(MediaMetadataCompat metaCompat) {
    String artist = metaCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
    if (artist == null) {
      artist = "UNKNOWN";
    }
    String album = metaCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
    if (album == null) {
      album = "UNKNOWN";
    }
    if (!this.artistAlbums.containsKey(artist)) {
      this.artistAlbums.put(artist, new ConcurrentHashMap());
    }
    // The map for a new artist is created just above, so this get never returns null here.
    Map albumMap = this.artistAlbums.get(artist);

    MediaMetadataCompat.Builder builder;
    long trackCount;
    // Example: when the third track of album "X" by artist "Y" arrives, the entry holds count 2.
    // The builder copies it, the count becomes 3, and the rebuilt entry replaces the old one.
    if (albumMap.containsKey(album)) {
      MediaMetadataCompat existingMetaCompat = (MediaMetadataCompat) albumMap.get(album);
      trackCount = existingMetaCompat.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS);
      builder = new MediaMetadataCompat.Builder(existingMetaCompat);
    } else {
      builder = new MediaMetadataCompat.Builder();
      builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
          .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
      trackCount = 0;
    }


    // A first track starts from 0, so a new album is stored with a count of 1.
    builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1 + trackCount);
    albumMap.put(album, builder.build());
  }

  public final Iterable<MediaMetadataCompat> getAlbumSongs(String album) {
    // The caller receives the library's own list, not a snapshot.
    return (this.state != LoadState.INITIALIZED || !this.albumSongs.containsKey(album))
        ? Collections.<MediaMetadataCompat>emptyList()
        : this.albumSongs.get(album);
  }

  public final List<MediaMetadataCompat> getSongsBySource(String source) {
    if (this.state != LoadState.INITIALIZED) {
      return (List) Collections.emptyList();
    }
    ArrayList<MediaMetadataCompat> mySongs = new ArrayList<MediaMetadataCompat>();
    Iterator<MediaMetadataCompat> it = this.allSongs.iterator();
    while (it.hasNext()) {
      MediaMetadataCompat song = it.next();
      // "__SOURCE__" holds the file path stored by buildSongMetadata. The test is a plain prefix
      // match, so songs in subfolders of the source are included.
      if (song
          .getString("__SOURCE__")
          .startsWith(source)) {
        mySongs.add(song);
      }
    }
    return mySongs;
  }

  public final Iterable<MediaMetadataCompat> getGenreSongs(String genre) {
    return (this.state != LoadState.INITIALIZED || !this.genreSongs.containsKey(genre))
        ? Collections.emptyList()
        : this.genreSongs.get(genre);
  }

  public final Iterable<MediaMetadataCompat> getPlaylistSongs(String playlist) {
    return (this.state != LoadState.INITIALIZED
            || !this.playlistSongs.containsKey(playlist))
        ? Collections.emptyList()
        : this.playlistSongs.get(playlist);
  }

  /**
   * Reads the playlist's member audio ids and maps them through songsById. It returns null when
   * the playlist has no members. Ids with no loaded song are dropped, so the result can be empty
   * but not null.
   */
  public final synchronized ArrayList<MediaMetadataCompat> loadPlaylistSongs(long playlistId) {
    Cursor cursor =
        MusicUtils.query(
            this.service,
            MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
            this.projection,
            null,
            null,
            null);

    ArrayList<Integer> playlistSongs = new ArrayList<Integer>();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          playlistSongs.add(
              Integer.valueOf(
                  cursor.getInt(
                      cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID))));
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    // loadPlaylists skips null results, so a playlist with no members gets no key in
    // playlistSongs.
    if (playlistSongs.isEmpty()) {
      return null;
    } else {
      ArrayList<Song> tempSongs = new ArrayList<Song>();

      for (int i = 0; i < playlistSongs.size(); i++) {
        // Widening to long makes containsKey box a Long, which matches the map's key type; a boxed
        // Integer would never equal a Long key.
        long songId = playlistSongs.get(i).intValue();
        if (this.songsById.containsKey(songId)) {
          tempSongs.add(this.songsById.get(songId));
        }
      }

      ArrayList<MediaMetadataCompat> metadataSongs = new ArrayList<MediaMetadataCompat>();
      Iterator<Song> it = tempSongs.iterator();

      while (it.hasNext()) {
        Song song = it.next();
        metadataSongs.add(song.metadata);
      }

      return metadataSongs;
    }
  }

  // Returns null and removes the media store entry when the file no longer exists.
  public final synchronized MediaMetadataCompat buildSongMetadata(
      long id, String path, String title, String album, String artist, long duration) {
    try {
      // The URI is built first so that the media-store row of a missing file can be deleted.
      Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
      File file = new File(path);
      if (!file.exists()) {
        this.service.getContentResolver().delete(uri, null, null);
        return null;
      }

      // file.getName never returns null, so the "UNKNOWN" title default below is never reached.
      if (title == null) {
        title = file.getName();
      }

      MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
      metaBuilder
          .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist == null ? "UNKNOWN" : artist)
          .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album == null ? "UNKNOWN" : album)
          .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title == null ? "UNKNOWN" : title)
          .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(id))
          .putString("__SOURCE__", path)
          .putString(MediaMetadataCompat.METADATA_KEY_GENRE, "UNKNOWN")
          .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
      return metaBuilder.build();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable th) {
      th.printStackTrace();
    }
    return null;
  }

  public final void loadSources() {
    synchronized (this) {
      ArrayList<String> sourceList = MusicUtils.getSources(this.service);
      // A null or empty list leaves sources unchanged. Entries are appended, so a second call
      // would add duplicates.
      if ((sourceList != null) && (sourceList.size() > 0)) {
        Iterator i = sourceList.iterator();
        while (i.hasNext()) {
          String source = (String) i.next();
          try {
            this.sources.add(source);
          } catch (Exception er) {
            er.printStackTrace();
          }
        }
      }
    }
  }

  public final synchronized void loadPlaylists() {
    // Columns 0 and 1 of this cursor are read as the playlist id and name by position.
    Cursor cursor = PlaylistUtils.queryPlaylists(this.service.getContentResolver());
    ArrayList<TrackRef> playlists = new ArrayList<TrackRef>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        TrackRef playlist = null;
        try {
          long id = cursor.getLong(0);
          String name = cursor.getString(1);
          playlist = new TrackRef(id, name);

          Uri uri =
              MediaStore.Audio.Playlists.Members.getContentUri(
                  "external", playlist.trackId);
          Cursor cur =
              this.service
                  .getContentResolver()
                  .query(uri, new String[] {"audio_id"}, null, null, null);
          if (cur != null) {
            if (cur.moveToFirst()) {
              // selection is set to the member count only when the playlist has at least one
              // member.
              playlist.selection = cur.getCount();
            }
            cur.close();
          }
        } catch (Exception er) {
          er.printStackTrace();
        }
        playlists.add(playlist);
      }
      cursor.close();

      // Results are keyed by name, so when two playlists share a name, the one read later replaces
      // the earlier.
      for (int i = 0; i < playlists.size(); i++) {
        long plid = playlists.get(i).trackId;
        String plName = playlists.get(i).title;
        // loadPlaylistSongs is synchronized on this same object, which the current thread already
        // holds, so the call re-enters the lock.
        ArrayList<MediaMetadataCompat> songs = loadPlaylistSongs(plid);
        if (songs != null) {
          this.playlistSongs.put(plName, songs);
        }
      }
    }
  }
}
