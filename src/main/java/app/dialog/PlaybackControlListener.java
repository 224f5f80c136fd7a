/*
 * Click handler for playback controls; the action chosen at construction selects the target
 * service, reached through static fields of MusicUtils and MediaFileUtils. Each branch checks for
 * null or catches, so a missing or failing service leaves the click without effect.
 */
package app.dialog;

import android.view.View;

import app.musicservice.MusicService;
import app.util.media.MediaFileUtils;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;

/**
 * The action value picks what a click does: 0 toggles the music service, 1 calls removeTracks,
 * and any other value toggles video playback.
 */
public final class PlaybackControlListener
implements View.OnClickListener {
    public final int action;

    public PlaybackControlListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default: {
                // The video service is null until one is bound, and then the click does nothing.
                ServiceVideoPlayback playbackService = MediaFileUtils.playbackService;
                if (playbackService != null) {
                    try {
                        playbackService.togglePlayPause();
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return;
            }
            case 1: {
                try {
                    // The range runs from 0 to Integer.MAX_VALUE, so no upper index limits the
                    // removal; a null service raises an exception that the catch absorbs.
                    MusicUtils.service.removeTracks(0, Integer.MAX_VALUE);
                }
                catch (Exception exception) {
                    // failures are ignored here
                }
                return;
            }
            case 0: {
                MusicService service = MusicUtils.service;
                if (service == null) return;
                try {
                    if (service.isPlaying()) {
                        MusicUtils.service.pause();
                        return;
                    }
                    MusicUtils.service.play();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
        }
    }
}
