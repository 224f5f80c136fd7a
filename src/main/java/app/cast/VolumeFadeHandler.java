/*
 * Message handler for the music service that drives track advance, audio-focus reactions, volume
 * fades and the sleep-timer stop. The fields volume, fadeDelay and timedOut are shared between
 * messages. Messages 5 and 6 step the volume down toward 0.2 or up toward 1.0 and repost
 * themselves, and message 4 starts those fades on duck and regain. Message 7 switches to a slow
 * fade-out, sets timedOut and schedules message 111, which pauses playback and restores the normal
 * fade speed. Message 1 decides what follows a finished track and does nothing while timedOut is
 * set.
 */
package app.cast;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.storage.DelayedAction;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;
import app.events.VolumeController;

public final class VolumeFadeHandler extends Handler {
    public final ServiceMusicPlayer player;
    /**
     * Current fade level on a 0 to 1 scale, kept here so that each fade step continues from the
     * last value.
     */
    public float volume = 1.0F;
    /**
     * Milliseconds between fade-down steps: 10 normally and 100 during the sleep-timer fade.
     */
    public int fadeDelay = 10;
    public boolean timedOut = false;

    public VolumeFadeHandler(ServiceMusicPlayer s, Looper looper) {
        super(looper);
        this.player = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        final ServiceMusicPlayer player = this.player;

        switch (msg.what) {
            case 3: {
                if (player.isPlaying) {
                    player.gotoNext(true, true);
                    break;
                }
                player.prepareNext();
                break;
            }
            case 1: { // track finished
                // The stop-after-count rule is checked before repeat and casting; once playedCount
                // reaches stopAfterCount (for example 3 of 3), message 7 is sent after 100 ms and
                // playedCount is reset to 1.
                if (player.stopAfterCountEnabled && player.stopAfterCount > 0 && player.playedCount >= player.stopAfterCount) {
                    // the chosen number of tracks has been played: start the timeout fade
                    player.playedCount = 1;
                    player.playerHandler.removeMessages(7);
                    if (player.stopAfterCount != 0) {
                        player.playerHandler.sendEmptyMessageDelayed(7, 100);
                    }
                } else if (timedOut) { // timed out, do nothing
                } else if (player.repeatMode == 1) { // repeat the current track
                    player.seek(0);
                    player.play();
                } else if (player.casting) {
                    player.remoteSyncEnabled = false;
                    player.playerHandler.postDelayed(new DelayedAction(1, this), 1500);
                } else player.gotoNext(false, true);
                break;
            }
            case 2: {
                player.wakeLock.release();
                break;
            }
            case 4: {
                if (player.casting) break;

                final int focusChange = msg.arg1;
                final Handler handler = player.playerHandler;

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        // Dropping pending fade-up messages first keeps an up fade and a down fade
                        // from running at the same time and fighting over volume.
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(5);
                        return;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        if (player.isPlaying) {
                            player.pause();
                            player.pausedByFocusLoss = true;
                            player.updatePlaybackState();
                            return;
                        }
                        return;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        if (player.isPlaying) {
                            player.pause();
                            player.pausedByFocusLoss = false;
                            player.updatePlaybackState();
                        }
                        return;
                    }
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        if (!player.isPlaying && player.pausedByFocusLoss) {
                            player.pausedByFocusLoss = false;
                            // The volume is set to 0 before play; play() queues message 6 to fade
                            // it back up.
                            volume = 0.0F;
                            final VolumeController controller = player.mediaPlayer;
                            if (controller != null)
                                controller.setVolume2(volume);
                            player.play();
                            return;
                        }
                        // A gain while still playing, for example after a duck, fades the volume
                        // back up instead.
                        handler.removeMessages(5);
                        handler.sendEmptyMessage(6);
                        return;
                    }
                }
                return;
            }
            case 5: {
                // fade the volume down
                if (player.casting)
                    return;

                // Each step lowers the volume by 0.05 and reposts until it would fall to 0.2,
                // which is then the floor; from 1.0 that takes about 16 steps, roughly 160 ms at
                // fadeDelay 10 or 1.6 s at 100.
                volume -= 0.05F;
                if (volume > 0.2F) {
                    final long delay = fadeDelay;
                    player.playerHandler.sendEmptyMessageDelayed(5, delay);
                } else volume = 0.2F;

                final VolumeController controller = player.mediaPlayer;
                if (controller != null)
                    controller.setVolume2(volume);
                return;
            }
            case 6: {
                // fade the volume back up
                if (player.casting)
                    return;

                // The fade-up steps by 0.01 every 10 ms, so from the 0.2 duck floor it takes about
                // 80 steps, roughly 0.8 s, to reach 1.0.
                volume += 0.01F;
                if (volume < 1.0F) {
                    player.playerHandler.sendEmptyMessageDelayed(6, 10L);
                } else {
                    volume = 1.0F;
                }

                final VolumeController controller = player.mediaPlayer;
                if (controller != null)
                    controller.setVolume2(volume);
                return;
            }
            case 7: {
                // Clears timeout_enabled, then fades out slowly for 2 s before message 111 pauses;
                // from full volume, a fadeDelay of 100 with 0.05 steps reaches the 0.2 floor in
                // about 1.6 s, before the pause.
                player.preferences.edit().putBoolean("timeout_enabled", false).apply();
                this.fadeDelay = 100;
                final Handler handler = player.playerHandler;
                handler.removeMessages(6);
                handler.sendEmptyMessage(5);
                handler.removeMessages(111);
                handler.sendEmptyMessageDelayed(111, 2000);
                // timedOut makes message 1 ignore track ends during the fade, so playback does not
                // move to the next track before the pause.
                this.timedOut = true;
                break;
            }
            case 111: {
                // Restores the normal fade state but leaves volume at its faded level.
                this.timedOut = false;
                this.fadeDelay = 10;
                if (player.isPlaying) {
                    player.pause();
                    player.updatePlaybackState();
                }
                break;
            }
        }
    }
}
