package app.cast;

import android.media.MediaPlayer;

import app.events.VolumeController;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * Completion of the music service's MediaPlayer: holds a wake lock while the handler moves on
 * (message 1, track ended), then lets it go (message 2).
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VolumeController controller;

    public CompletionListener(VolumeController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The controller's owner must be the ServiceMusicPlayer.
        ServiceMusicPlayer service = (ServiceMusicPlayer) controller.owner;
        // The player drops its own wake lock when this returns, so the service holds one.
        service.wakeLock.acquire(30000);
        service.playerHandler.sendEmptyMessage(1);
        // Message 2 is sent after message 1, so the lock is let go only once the track change has
        // been queued.
        service.playerHandler.sendEmptyMessage(2);
    }
}
