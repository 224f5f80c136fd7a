// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.media.RemoteMediaClient, the
// player of the stand-in TV in a cast session. It keeps what the app loads (the queue, the item playing, play or
// pause and the position) and answers status from that. Like a receiver it fetches what it is asked to play: a
// load reads the first bytes of the item's URL and fails when the app does not serve it. Results and status
// updates reach the app on the main thread, as the real client's do.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class RemoteMediaClient {
    public static final int STATUS_FAILED = 2100;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    public final ArrayList<Callback> callbacks = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The queue the app loaded (load makes a queue of one) and the index of the item playing. */
    public MediaQueueItem[] queueItems = new MediaQueueItem[0];
    public int currentItemIndex = -1;
    public int repeatMode;
    /** The media playing or paused, null while idle. */
    public MediaInfo mediaInfo;
    public int playerState = PLAYER_STATE_IDLE;
    long position;
    long playingSince;

    /** Made by the stand-in CastSession for its TV. */
    public RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo) {
        return queueLoad(new MediaQueueItem[]{new MediaQueueItem.Builder(mediaInfo).build()}, 0, 0, null);
    }

    /** The TV fetches the start item; when it gets its first bytes the queue is kept and that item plays (or waits, without autoplay). */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        MediaQueueItem start = items[startIndex];
        // The fetch runs on the calling thread and can block about 4 s (2 s connect, 2 s read),
        // while the real client sends the load and returns at once.
        if (!fetches(start.media.contentId)) {
            stop();
            return new Answer(new Status(STATUS_FAILED));
        }
        // Items after the start are kept but never play here, and repeatMode changes nothing; a
        // real receiver moves on through the queue.
        queueItems = items.clone();
        currentItemIndex = startIndex;
        this.repeatMode = repeatMode;
        mediaInfo = start.media;
        position = 0;
        playingSince = SystemClock.elapsedRealtime();
        playerState = start.autoplay ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED;
        return answer(CommonStatusCodes.SUCCESS);
    }

    public PendingResult<MediaChannelResult> play() {
        return moveTo(PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause() {
        return moveTo(PLAYER_STATE_PAUSED);
    }

    /** The TV drops its media (also when the session ends with casting stopped). */
    public PendingResult<MediaChannelResult> stop() {
        mediaInfo = null;
        queueItems = new MediaQueueItem[0];
        currentItemIndex = -1;
        playerState = PLAYER_STATE_IDLE;
        return answer(CommonStatusCodes.SUCCESS);
    }

    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    public boolean isPlaying() {
        return playerState == PLAYER_STATE_PLAYING;
    }

    public long getApproximateStreamPosition() {
        if (mediaInfo == null) return 0;
        return playerState == PLAYER_STATE_PLAYING ? position + SystemClock.elapsedRealtime() - playingSince : position;
    }

    public int getPlayerState() {
        return playerState;
    }

    /** True when url answers with its first bytes. */
    static boolean fetches(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                return in.read(new byte[16]) > 0;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Play or pause of the loaded media, the position kept across the change. */
    PendingResult<MediaChannelResult> moveTo(int state) {
        if (mediaInfo == null) return answer(STATUS_FAILED);
        position = getApproximateStreamPosition();
        playingSince = SystemClock.elapsedRealtime();
        playerState = state;
        return answer(CommonStatusCodes.SUCCESS);
    }

    /** Tells the result and the new status to the app on the main thread. */
    PendingResult<MediaChannelResult> answer(int statusCode) {
        mainHandler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
        });
        return new Answer(new Status(statusCode));
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface MediaChannelResult extends Result {
    }

    final class Answer extends PendingResult<MediaChannelResult> {
        final MediaChannelResult result;

        Answer(Status status) {
            result = () -> status;
        }

        @Override
        public MediaChannelResult await() {
            return result;
        }

        @Override
        public MediaChannelResult await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            mainHandler.post(() -> callback.onResult(result));
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
