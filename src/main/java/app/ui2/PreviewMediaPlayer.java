/*
 * A MediaPlayer that listens for its own preparation, records that it is ready, and forwards the
 * event to the preview screen.
 */
package app.ui2;

import android.media.MediaPlayer;

import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;

public final class PreviewMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
    public boolean isPrepared; //whether the media player is prepared
    public ActivityPermissionAdsMusicPreview preview;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // preview must be set before preparation completes, since it is called without a null
        // check.
        isPrepared = true;
        preview.onPrepared(mediaPlayer);
    }
}
