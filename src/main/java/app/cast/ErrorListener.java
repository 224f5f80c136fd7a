package app.cast;

import android.media.MediaPlayer;
import android.os.PowerManager;

import app.events.VolumeController;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * Errors of the music service's MediaPlayer: when the media server died, a new player takes its
 * place and the handler retries after 2 s (message 3); other errors are left to the player.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final VolumeController controller;

    public ErrorListener(VolumeController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            return false;
        }
        ServiceMusicPlayer service = (ServiceMusicPlayer) controller.owner;
        // The dead player is released and dropped. Its replacement gets the same partial wake
        // lock, so playback keeps the CPU with the screen off.
        controller.active = false;
        ((MediaPlayer) controller.eventQueue).release();
        MediaPlayer player = new MediaPlayer();
        player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        controller.eventQueue = player;
        service.playerHandler.sendMessageDelayed(service.playerHandler.obtainMessage(3), 2000);
        // Returning true marks the error handled, so the player does not go on to call its
        // completion listener. The false above leaves that to it.
        return true;
    }
}
