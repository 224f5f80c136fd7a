/*
 * Converts library metadata into MediaSession queue items. toQueueItems copies each song's
 * description and gives it a media id joined from the song id and the category strings. It also
 * copies the duration into the extras and numbers the items from 0. buildArtistQueue gathers one
 * artist's songs from the album lists and passes them on under "__BY_ARTIST__" plus the artist
 * name.
 */
package app.media.library;

import app.media.util.FileUtils2;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QueueBuilder {

  /**
   * Queue ids follow the iteration order of songs, starting at 0 and rising by one per song.
   */
  public static ArrayList<MediaSessionCompat.QueueItem> toQueueItems(
      Iterable<MediaMetadataCompat> songs, String... categories) {
    ArrayList<MediaSessionCompat.QueueItem> queue =
        new ArrayList<MediaSessionCompat.QueueItem>();
    int i = 0;
    for (MediaMetadataCompat song : songs) {
      String hierarchyAwareMediaID =
          FileUtils2.joinParts(
              song.getDescription().getMediaId(),
              categories);
      long duration = song.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
      MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
      MediaDescriptionCompat md = song.getDescription();
      Bundle bundle = md.getExtras();
      // When the description has no extras, a new Bundle is used, so the duration is always
      // present in the item's extras.
      final Bundle extras = bundle != null ? bundle : new Bundle();
      extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
      builder.setExtras(extras).setMediaId(hierarchyAwareMediaID);
      builder.setTitle(md.getTitle()).setSubtitle(
          song.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
      builder
          .setIconBitmap(md.getIconBitmap())
          .setIconUri(md.getIconUri())
          .setMediaUri(md.getMediaUri())
          .setDescription(md.getDescription());

      MediaSessionCompat.QueueItem queueItem =
          new MediaSessionCompat.QueueItem(builder.build(),i++);
      queue.add(queueItem);
    }
    return queue;
  }

  // Builds the queue from the first artist key only.
  public static List<MediaSessionCompat.QueueItem> buildArtistQueue(MusicLibrary library) {
    // A library that is not loaded yields no artists, so the method falls through to the empty
    // list.
    Iterable<String> artists = library.state != LoadState.INITIALIZED
        ? Collections.<String>emptyList()
        : library.artistAlbums.keySet();
    // The return inside the loop ends the method after one artist, and which key comes first
    // depends on the ConcurrentHashMap's iteration order, not on any sort.
    for (String artist : artists) {
      List<MediaMetadataCompat> songs = new ArrayList<MediaMetadataCompat>();
      for (String album : library.artistAlbums.get(artist).keySet()) {
        // Albums are keyed by name alone, so another artist's album of the same name is skipped.
        for (MediaMetadataCompat song : library.getAlbumSongs(album)) {
          if (artist.equals(song.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))) {
            songs.add(song);
          }
        }
      }
      // The categories are passed in this order, so the media id joins the song id,
      // "__BY_ARTIST__" and the artist name.
      return toQueueItems(songs,
          "__BY_ARTIST__", artist);
    }
    return Collections.emptyList();
  }

}
