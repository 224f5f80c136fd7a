/*
 * Cast status callback that mirrors the remote player's state onto the local music service. It
 * acts only when a cast session is active, the remote side is ready, casting is on and remote sync
 * is enabled. Remote state 2 calls play and state 3 calls pause. In both cases remoteStateChanging
 * is raised first and cleared 500 ms later by a DelayedFlagSetter posted to the player handler.
 */
package app.cast;

import android.os.Handler;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class RemoteStatusCallback extends RemoteMediaClient.Callback {
    public final ServiceMusicPlayer player;

    public RemoteStatusCallback(ServiceMusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void onStatusUpdated() {
        final ServiceMusicPlayer player = this.player;
        if (!player.castSessionActive)
            return;

        if (!player.remoteReady)
            return;

        if (!player.casting || !player.remoteSyncEnabled)
            return;

        final int state = player.remoteClient.getPlayerState();

        final Handler handler = player.playerHandler;
        // Mirror the remote player's state locally
        if (state == 2) {
            player.remoteStateChanging = true;
            handler.postDelayed(new DelayedFlagSetter(player, 0), 500);
            player.play();
        } else if (state == 3) {
            player.remoteStateChanging = true;
            handler.postDelayed(new DelayedFlagSetter(player, 0), 500);
            player.pause();
            player.updatePlaybackState();
        }
    }
}
