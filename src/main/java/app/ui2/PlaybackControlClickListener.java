/*
 * Dispatches clicks on the playback screen's controls by an action code fixed at construction.
 * Code 0 toggles play and pause, 1 cycles shuffle, 2 cycles repeat, 3 opens the queue screen, 4
 * goes to the previous track, and any other code goes to the next. Each service action does
 * nothing when the activity has no MusicService, and a RemoteException from the service is
 * swallowed so the click just ends. Through these clicks, repeat mode 1 and an active shuffle are
 * not left on together, and the matching icon is refreshed after each change.
 */
package app.ui2;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import app.musicservice.MusicService;

import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityAdsQueue;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;

/**
 * Handles the control buttons of the playback screen.
 */
public final class PlaybackControlClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityEventBusPermissionAdsMusicPlayback playback;

    public PlaybackControlClickListener(ActivityEventBusPermissionAdsMusicPlayback playback, int action) {
        this.action = action;
        this.playback = playback;
    }

    @Override
    public final void onClick(View source) {
        ActivityEventBusPermissionAdsMusicPlayback playback = this.playback;
        switch (action) {
            case 0: {
                try {
                    MusicService musicService = playback.musicService;
                    if (musicService != null) {
                        // After toggling, the update delay is recomputed and the play/pause state
                        // redrawn; a RemoteException partway through skips both.
                        if (musicService.isPlaying()) {
                            playback.musicService.pause();
                        } else {
                            playback.musicService.play();
                        }
                        playback.computeUpdateDelay();
                        playback.updatePlayPauseState();
                        return;
                    }
                    return;
                } catch (RemoteException unused) {
                    return;
                }
            }
            case 1: {
                MusicService musicService = playback.musicService;
                if (musicService != null) {
                    try {
                        int shuffleMode = musicService.getShuffleMode();
                        // Turning shuffle on while repeat is 1 moves repeat to 2, so the two modes
                        // do not combine; the repeat icon is refreshed only in that case.
                        if (shuffleMode == 0) {
                            playback.musicService.setShuffleMode(1);
                            if (playback.musicService.getRepeatMode() == 1) {
                                playback.musicService.setRepeatMode(2);
                                playback.updateRepeatIcon();
                            }
                            playback.showToast(R.string.shuffle_on);
                        } else if (shuffleMode == 1 || shuffleMode == 2) {
                            // Modes 1 and 2 both turn shuffle off; any other value leaves it
                            // unchanged but still refreshes the icon.
                            playback.musicService.setShuffleMode(0);
                            playback.showToast(R.string.shuffle_off);
                        }
                        playback.updateShuffleIcon();
                        return;
                    } catch (RemoteException unused) {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 2: {
                MusicService musicService = playback.musicService;
                if (musicService != null) {
                    try {
                        int repeatMode = musicService.getRepeatMode();
                        // Repeat cycles 0 to 2 to 1 to 0, with the toasts repeat_al,
                        // repeat_current and repeat_off in turn; any value other than 0 or 2 goes
                        // to 0.
                        if (repeatMode == 0) {
                            playback.musicService.setRepeatMode(2);
                            playback.showToast(R.string.repeat_al);
                        } else if (repeatMode == 2) {
                            playback.musicService.setRepeatMode(1);
                            // Entering repeat 1 forces shuffle off if it was on, mirroring the
                            // shuffle case.
                            if (playback.musicService.getShuffleMode() != 0) {
                                playback.musicService.setShuffleMode(0);
                                playback.updateShuffleIcon();
                            }
                            playback.showToast(R.string.repeat_current);
                        } else {
                            playback.musicService.setRepeatMode(0);
                            playback.showToast(R.string.repeat_off);
                        }
                        playback.updateRepeatIcon();
                        return;
                    } catch (RemoteException unused2) {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 3: {
                // Opens the queue screen without touching the service, so it works even when none
                // is set.
                playback.startActivity(new Intent(playback, ActivityAdsQueue.class));
                return;
            }
            case 4: {
                MusicService musicService = playback.musicService;
                if (musicService != null) {
                    try {
                        // Previous and next are forced when something is playing.
                        musicService.previous(musicService.isPlaying());
                        return;
                    } catch (RemoteException unused3) {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Catches every action code other than 0 to 4, so an unexpected code acts as next.
            default: {
                MusicService musicService = playback.musicService;
                if (musicService != null) {
                    try {
                        musicService.next(musicService.isPlaying());
                        return;
                    } catch (RemoteException unused4) {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
