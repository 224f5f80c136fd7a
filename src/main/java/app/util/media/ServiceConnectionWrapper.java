/*
 * Publishes the bound playback service in the static MediaFileUtils.playbackService and forwards
 * both callbacks to an optional delegate. On connect the static is set before the delegate runs;
 * on disconnect it is cleared after.
 */
package app.util.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import video.player.controls.PlaybackBinder;

public final class ServiceConnectionWrapper implements ServiceConnection {
    public final ServiceConnection delegate;

    public ServiceConnectionWrapper(ServiceConnection delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast requires the service to return a PlaybackBinder; any other binder throws a
        // ClassCastException.
        MediaFileUtils.playbackService = ((PlaybackBinder) iBinder).playback;
        if (this.delegate != null) {
            this.delegate.onServiceConnected(componentName, iBinder);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        if (this.delegate != null) {
            this.delegate.onServiceDisconnected(componentName);
        }
        MediaFileUtils.playbackService = null;
    }
}
