/*
 * Answers a media-browser children request for the music service and fills its media-session
 * queue. When successfully is true it passes parentId and result to the service's onLoadChildren,
 * then reads the current queue through a QueryCursor. Each row becomes a QueueItem with title,
 * artist and an album-art URI, and the list is stored on the service and, if not empty, published
 * to the active session with a queue title. When successfully is false it sends a null result.
 */
package app.cast;

import android.net.Uri;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;

import media.queue.QueryCursor;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class QueueLoader {
    public final ServiceMusicPlayer player;
    public final MediaBrowserServiceCompat.Result result;
    public final String parentId;

    public QueueLoader(ServiceMusicPlayer player, String parentId, MediaBrowserServiceCompat.Result result) {
        this.player = player;
        this.parentId = parentId;
        this.result = result;
    }

    public final void loadQueue(boolean successfully) {
        String.valueOf(successfully);
        final MediaBrowserServiceCompat.Result result = this.result;
        final String parentId = this.parentId;

        if (successfully) {
            final ServiceMusicPlayer player = this.player;
            player.onLoadChildren(parentId, result);

            // Load the queued songs into media session queue items
            // The duration column is fetched but not read.
            final String[] projection = {"_id", "title", "artist", "album_id", "duration"};
            final QueryCursor cursor = new QueryCursor(player, player.binder, projection);

            final ArrayList<MediaSessionCompat.QueueItem> childList = new ArrayList<>();
            final MediaDescriptionCompat.Builder descriptionBuilder = new MediaDescriptionCompat.Builder();

            final int colId = cursor.getColumnIndex("_id");
            final int colTitle = cursor.getColumnIndex("title");
            final int colArtist = cursor.getColumnIndex("artist");
            final int colAlbum = cursor.getColumnIndex("album_id");

            // moveToFirst returns false on an empty cursor, so the loop body is skipped and
            // queueItems becomes an empty list.
            if (cursor.moveToFirst()) do {
                long id = cursor.getLong(colId);
                String title = cursor.getString(colTitle);
                String artist = cursor.getString(colArtist);
                // The row id serves both as the media id string and as the QueueItem id, and the
                // art URI appends the row's album_id to the album-art content path, so album 42
                // ends in /42.
                childList.add(new MediaSessionCompat.QueueItem(descriptionBuilder
                        .setMediaId(String.valueOf(id))
                        .setTitle(title)
                        .setSubtitle(artist)
                        .setIconUri(Uri.parse("content://media/external/audio/albumart/" + cursor.getLong(colAlbum)))
                        .setDescription(player.getString(R.string.songs))
                        .build(), id));
            } while (cursor.moveToNext());

            cursor.close();

            player.queueItems = childList;

            final MediaSessionCompat activeSession = player.mediaSession;
            // An empty queue leaves the session's existing queue untouched.
            if (activeSession != null && childList.size() > 0) {
                activeSession.setQueue(player.queueItems);
                activeSession.setQueueTitle(player.getString(R.string.queue));
                return;
            }
            return;
        }
        result.sendResult(null);
    }
}
