/*
 * Image-load callbacks that rebuild the music service's notification with a play or pause action
 * that matches isPlaying. onStart and onError post the notification without artwork, and
 * onImageLoaded posts it with the loaded bitmap. Every action uses the same togglepause action
 * string, so pressing it toggles playback whichever icon is shown.
 */
package app.cast;

import android.graphics.Bitmap;

import ui.callbacks.ImageCallbacks;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class PlaybackNotificationCallback implements ImageCallbacks {
    public final ServiceMusicPlayer player;

    public PlaybackNotificationCallback(ServiceMusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void onStart() {
        final ServiceMusicPlayer player = this.player;

        // onStart can show the notification before the artwork arrives, and onImageLoaded later
        // replaces it with the bitmap version; both do nothing once the player is gone.
        if (player.mediaPlayer == null)
            return;

        // Rebuild the notification with the appropriate play/pause action
        if (player.isPlaying) {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_pause_icon, player.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null);
        } else {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_play_icon, player.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null);
        }
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap) {
        final ServiceMusicPlayer player = this.player;

        if (player.mediaPlayer == null)
            return;

        // Rebuild the notification with the appropriate play/pause action
        if (player.isPlaying) {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_pause_icon, player.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), bitmap);
        } else {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_play_icon, player.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), bitmap);
        }
    }

    @Override
    public final void onError() {
        // Unlike the other two callbacks, this one has no media-player check, so it updates the
        // notification even after the player is gone.
        final ServiceMusicPlayer player = this.player;
        // On an error the play/pause action matching the playback state is shown without
        // artwork.
        if (player.isPlaying) {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_pause_icon, player.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null);
        } else {
            ServiceMusicPlayer.showNotification(player, player.buildAction(R.drawable.ico_play_icon, player.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null);
        }
    }
}
