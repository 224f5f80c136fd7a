/*
 * Runnable posted to the music service's handler that does nothing if the service no longer holds
 * a media player; otherwise it clears remoteStateChanging for mode 0 or sets remoteReady for any
 * other mode.
 */
package app.cast;

import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class DelayedFlagSetter implements Runnable {
    public final ServiceMusicPlayer player;
    public final int mode;

    public DelayedFlagSetter(ServiceMusicPlayer player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public final void run() {
        final ServiceMusicPlayer player = this.player;
        if (player.mediaPlayer != null) {
            switch (mode) {
                case 0:
                    player.remoteStateChanging = false;
                    return;
                default:
                    player.remoteReady = true;
            }
        }
    }
}
