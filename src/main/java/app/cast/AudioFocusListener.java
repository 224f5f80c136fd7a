/*
 * Reacts to system audio-focus changes for one of three owners chosen by focusMode: mode 0 treats
 * the context as the floating player service, mode 1 as the music player service, and any other
 * value as the music preview activity. For the floating service and the preview activity it pauses
 * on focus loss and uses pausedByFocusLoss to record whether that pause was transient. On focus
 * gain it resumes only when that flag is set, and it then refreshes the play button. For the music
 * service it does no work itself and forwards the change to the service's player handler as
 * message 4.
 */
package app.cast;

import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;

import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;
import video.player.audio.player.music.audio.service.ServiceFloatingPlay;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Must match the real type of context, because each branch casts it without checking.
     */
    public final int focusMode;
    public final ContextWrapper context;

    public AudioFocusListener(ContextWrapper context, int focusMode) {
        this.focusMode = focusMode;
        this.context = context;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusMode) {
            case 0: {
                final ServiceFloatingPlay service = (ServiceFloatingPlay) context;
                final MediaPlayer player = service.mediaPlayer;
                if (player == null) {
                    // ensure service won't get called again
                    service.audioManager.abandonAudioFocus(this);
                    return;
                }

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        if (player.isPlaying()) {
                            // Setting the flag before pausing lets the later AUDIOFOCUS_GAIN
                            // branch tell this pause apart from one the user made; a player that
                            // was already paused stays unflagged, so it is not started on regain.
                            service.pausedByFocusLoss = true;
                            service.mediaPlayer.pause();
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        // Permanent loss clears the flag, so a later focus gain does not restart
                        // playback.
                        service.pausedByFocusLoss = false;
                        player.pause();
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        if (!service.pausedByFocusLoss) break;

                        service.pausedByFocusLoss = false;
                        ServiceFloatingPlay.startPlayback(service);
                        break;
                    }
                }
                service.updatePlayButton();
                return;
            }
            case 1:
                final ServiceMusicPlayer musicService = (ServiceMusicPlayer) context;
                // The focus change travels in arg1 so the handler can switch on it; arg2 is always
                // 0.
                musicService.playerHandler.obtainMessage(4, focusChange, 0).sendToTarget();
                return;
        }

        final ActivityPermissionAdsMusicPreview activity = (ActivityPermissionAdsMusicPreview) context;
        final MediaPlayer player = activity.mediaPlayer;
        if (player == null) {
            // ensure service won't get called again
            activity.audioManager.abandonAudioFocus(this);
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                if (player.isPlaying()) {
                    activity.pausedByFocusLoss = true;
                    activity.mediaPlayer.pause();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                activity.pausedByFocusLoss = false;
                player.pause();
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                if (!activity.pausedByFocusLoss) break;

                activity.pausedByFocusLoss = false;
                activity.startPlayback();
                break;
            }
        }
        activity.updatePlayButton();
    }
}
