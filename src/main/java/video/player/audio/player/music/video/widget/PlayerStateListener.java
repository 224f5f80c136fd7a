/*
 * Routes an ABVideoView_flotWidget's player callbacks: onCompletion marks it prepared (state 2),
 * tells preparedCallback, records the video size and starts playback if a start was asked for;
 * onError puts both states at -1 and forwards to errorCallback.
 */
package video.player.audio.player.music.video.widget;

import player.api.CompletionListener;
import player.api.ErrorListener;
import player.api.MediaPlayerApi;

/**
 * Prepared and error listener of {@link ABVideoView_flotWidget}.
 */
public final class PlayerStateListener implements CompletionListener, ErrorListener {
    public final ABVideoView_flotWidget videoView;

    public PlayerStateListener(ABVideoView_flotWidget videoView) {
        this.videoView = videoView;
    }

    /**
     * The player is prepared: the owner is told, and playback starts if it was asked for.
     */
    @Override
    public void onCompletion(MediaPlayerApi mp) {
        ABVideoView_flotWidget vv = videoView;
        vv.playState = 2;
        if (vv.preparedCallback != null) {
            // The owner's callback runs before videoWidth and videoHeight are refreshed from mp,
            // so it still sees the old size.
            vv.preparedCallback.onCompletion(mp);
        }
        vv.videoWidth = mp.getVideoWidth();
        vv.videoHeight = mp.getVideoHeight();
        // A start asked for before preparation finished (targetState 3) is carried out here.
        if (vv.targetState == 3) {
            vv.startPlayback();
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        ABVideoView_flotWidget vv = videoView;
        vv.playState = -1;
        // Clearing targetState too stops a later prepared event from starting playback.
        vv.targetState = -1;
        if (vv.errorCallback != null) {
            vv.errorCallback.onError(what, extra);
        }
        return true;
    }
}
