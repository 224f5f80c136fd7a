/*
 * Reacts to audio focus changes for one of three playback holders chosen by mode, and follows the
 * same pattern in each. A transient loss records whether playback was running and pauses it, and
 * the following gain resumes only if that loss happened and playback had been running. A permanent
 * loss gives up focus and pauses, which mode 2 skips when the application says so. Ducking only
 * records 1000 in pendingDelay when something is playing. pausedByFocus and pendingDelay belong to
 * this listener instance, not to the holder.
 */
package video.player.controls;

import android.media.AudioManager;

import player.api.MediaPlayerApi;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;
import video.player.audio.player.music.video.widget.ABVideoView_flotWidget;
import video.player.audio.player.music.video.widget.LSVideoView;

/**
 * Audio focus listener shared by the video playback contexts:
 * mode 0 for {@link ServiceVideoFlot}, mode 1 for {@link ServiceVideoPlayback}
 * and any other mode for {@link LSVideoView}.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /** Selects the playback context that {@link #target} holds. */
    public final int mode;

    /** The playback context; cast to the type that belongs to {@link #mode}. */
    public final Object target;

    /** Set when focus was lost transiently, so playback can be resumed on gain. */
    public boolean pausedByFocus;

    /** Set to 1000 while ducking; reset to -1 on the next GAIN event. */
    public int pendingDelay;

    public AudioFocusListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.pausedByFocus = false;
        this.pendingDelay = -1;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        Object ctx = target;
        switch (mode) {
            // Mode 0 — ServiceVideoFlot (floating video player)
            case 0: {
                ServiceVideoFlot svf = (ServiceVideoFlot) ctx;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        String str = svf.floatTag;
                        int delayedResumeDelay = pendingDelay;
                        boolean isPausedByFocus = pausedByFocus;
                        ABVideoView_flotWidget videoView = svf.videoView;
                        // pendingDelay is reset only when the video view exists; with a null view
                        // it keeps its last value.
                        if (delayedResumeDelay != -1 && videoView != null) {
                            pendingDelay = -1;
                        }
                        // Resuming needs both flags: pausedByFocus from the transient loss, and
                        // isActive recording that the video was playing at that moment. Example: a
                        // playing video loses focus for a while, isActive becomes true, and the
                        // next GAIN resumes it; had it already been paused, isActive would be
                        // false and it would stay paused.
                        if (isPausedByFocus) {
                            if (svf.isActive) {
                                svf.resumePlayback();
                            }
                            pausedByFocus = false;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        String str = svf.floatTag;
                        boolean e = false;
                        ABVideoView_flotWidget videoView = svf.videoView;
                        if (videoView != null) {
                            e = videoView.isPlaying();
                        }
                        // Ducking does not touch playback here; it only sets pendingDelay when the
                        // view is playing.
                        if (e) {
                            pendingDelay = 1000;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        String str = svf.floatTag;
                        // pausedByFocus is set even when nothing was playing, so the next GAIN
                        // clears it without resuming.
                        pausedByFocus = true;
                        ABVideoView_flotWidget videoView = svf.videoView;
                        if (videoView != null && (videoView != null ? videoView.isPlaying() : false)) {
                            svf.isActive = true;
                            svf.pausePlayback();
                        } else {
                            svf.isActive = false;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        String str = svf.floatTag;
                        // A permanent loss does not set pausedByFocus, so a later GAIN does not
                        // resume this player by itself.
                        svf.setAudioFocus(false);
                        svf.pausePlayback();
                        break;
                    }
                }
                return;
            }

            // Mode 1 — ServiceVideoPlayback (video playback service)
            case 1: {
                ServiceVideoPlayback svp = (ServiceVideoPlayback) ctx;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        int delayedResumeDelay = pendingDelay;
                        boolean isPausedByFocus = pausedByFocus;
                        // Unlike mode 0, pendingDelay is reset here only when mediaPlayer is
                        // non-null.
                        if (delayedResumeDelay != -1 && svp.mediaPlayer != null) {
                            pendingDelay = -1;
                        }
                        if (isPausedByFocus) {
                            if (svp.autoAdvance) {
                                svp.resumePlayback();
                            }
                            pausedByFocus = false;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        // Ducking counts only when the service has a media player and reports
                        // isPlaying.
                        if (svp.mediaPlayer != null && svp.isPlaying) {
                            pendingDelay = 1000;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        pausedByFocus = true;
                        // autoAdvance holds the playing state at the moment of the transient loss,
                        // and it is the flag that GAIN checks before resuming.
                        svp.autoAdvance = svp.isPlaying;
                        if (svp.autoAdvance) {
                            svp.pausePlayback();
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        // As in mode 0, focus is released and playback is paused without marking a
                        // resume.
                        svp.updateAudioFocus(false);
                        svp.pausePlayback();
                        break;
                    }
                }
                return;
            }

            // Mode 2 — LSVideoView (video view of the player)
            default: {
                LSVideoView lsvv = (LSVideoView) ctx;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        int delayedResumeDelay = pendingDelay;
                        boolean isPausedByFocus = pausedByFocus;
                        if (delayedResumeDelay != -1 && lsvv.mediaPlayer != null) {
                            pendingDelay = -1;
                        }
                        if (isPausedByFocus) {
                            if (lsvv.wasPlaying) {
                                lsvv.start();
                            }
                            pausedByFocus = false;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        MediaPlayerApi mediaPlayerApi = lsvv.mediaPlayer;
                        if (mediaPlayerApi != null && mediaPlayerApi.isPlaying()) {
                            pendingDelay = 1000;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        pausedByFocus = true;
                        // wasPlaying is read before pause, so it records the state that GAIN later
                        // checks.
                        lsvv.wasPlaying = lsvv.isPlaying();
                        if (lsvv.wasPlaying) {
                            lsvv.pause();
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        MyApplication myApp = MyApplication.instance;
                        // When the application's ignoreFocusLoss flag is set, a permanent loss
                        // leaves the view playing and its focus state unchanged.
                        if (!myApp.ignoreFocusLoss) {
                            lsvv.setAudioFocus(false);
                            lsvv.pause();
                        }
                        break;
                    }
                }
            }
        }
    }
}
