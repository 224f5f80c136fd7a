// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.media.RemoteMediaClient, the
// player of a cast session. No session ever starts here (no cast device), so CastSession never hands one out;
// were one made, it would have no media: every request fails.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class RemoteMediaClient {
    public static final int PLAYER_STATE_IDLE = 1;

    public final ArrayList<Callback> callbacks = new ArrayList<>();

    RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo) {
        return new NoSessionResult();
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        return new NoSessionResult();
    }

    public PendingResult<MediaChannelResult> play() {
        return new NoSessionResult();
    }

    public PendingResult<MediaChannelResult> pause() {
        return new NoSessionResult();
    }

    public boolean hasMediaSession() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public long getApproximateStreamPosition() {
        return 0;
    }

    public int getPlayerState() {
        return PLAYER_STATE_IDLE;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface MediaChannelResult extends Result {
    }

    static final class NoSessionResult extends PendingResult<MediaChannelResult> {
        final MediaChannelResult result = () -> new Status(CommonStatusCodes.ERROR, "No cast session");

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
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }
}
