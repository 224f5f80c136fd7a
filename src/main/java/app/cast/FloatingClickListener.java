/*
 * Click handler for the floating player's buttons: mode 0 switches between pause and playback when
 * a media player exists and then refreshes the play button, while any other mode stops the service
 * and removes its foreground notification.
 */
package app.cast;

import android.view.View;

import video.player.audio.player.music.audio.service.ServiceFloatingPlay;

public final class FloatingClickListener implements View.OnClickListener {
    public final int mode;
    public final ServiceFloatingPlay service;

    public FloatingClickListener(ServiceFloatingPlay service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        final ServiceFloatingPlay s = this.service;
        switch (mode) {
            case 0:
                if (s.mediaPlayer != null) {
                    if (s.mediaPlayer.isPlaying())
                        s.mediaPlayer.pause();
                    else
                        ServiceFloatingPlay.startPlayback(s);

                    s.updatePlayButton();
                }
                return;
            default:
                s.stopSelf();
                s.stopForeground(true);
        }
    }
}
