/*
 * Binder that keeps a final reference to the ServiceVideoPlayback it was built with, so code
 * holding the binder can reach that service through playback.
 */
package video.player.controls;

import android.os.Binder;

import video.player.audio.player.music.video.services.ServiceVideoPlayback;

/**
 * Binder that carries the playback service.
 */
public final class PlaybackBinder extends Binder {

    public final ServiceVideoPlayback playback;

    public PlaybackBinder(ServiceVideoPlayback playback) {
        this.playback = playback;
    }

}
