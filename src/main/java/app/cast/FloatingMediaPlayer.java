/*
 * MediaPlayer subclass that is its own OnPreparedListener; the service field must be set before
 * preparation finishes, because onPrepared reads it without a null check. When preparation ends it
 * starts playback and, if the duration is non-zero, shows the seek bar and the duration in
 * seconds. It then requests transient audio focus and starts the progress loop by posting message
 * 1 to the service's progress handler after 200 ms.
 */
package app.cast;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.dialog.MusicUtils;
import video.player.audio.player.music.audio.service.ServiceFloatingPlay;

public final class FloatingMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
    public ServiceFloatingPlay service;
    public boolean prepared = false;

    @Override
    public final void onPrepared(MediaPlayer mp) {
        prepared = true;
        final ServiceFloatingPlay s = this.service;

        // If the service has already cleared its player, preparation is only recorded and nothing
        // is started.
        if (s.mediaPlayer == null)
            return;

        s.mediaPlayer = (FloatingMediaPlayer) mp;
        s.mediaPlayer.start();

        if (s.mediaPlayer == null)
            return;

        s.duration = s.mediaPlayer.getDuration();
        if (s.duration != 0) {
            s.seekBar.setVisibility(View.VISIBLE);
            s.durationText.setText(MusicUtils.formatDuration(s, s.duration / 1000));
        }
        s.seekBar.setOnSeekBarChangeListener(s);

        // Request focus
        s.audioManager.requestAudioFocus(s.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        Handler handler = s.progressHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(message, 200);
        }
            
        s.updatePlayButton();
    }
}
