/*
 * Copies player callbacks into an ABVideoView_flotWidget's fields. Size changes refresh the stored
 * dimensions and sample aspect and pass them to the render view; the end-of-media callback moves
 * the view to state 5 and forwards the event to its errorHandler.
 */
package video.player.audio.player.music.video.widget;

import player.api.BufferingListener;
import player.api.MediaPlayerApi;
import player.api.VideoSizeListener;
import render.RenderView;

/**
 * Size and end-of-media listener of {@link ABVideoView_flotWidget}.
 */
public final class PlayerListener implements VideoSizeListener, BufferingListener {
    public final ABVideoView_flotWidget videoView;

    public PlayerListener(ABVideoView_flotWidget videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerApi mp, int width, int height, int sarNum, int sarDen) {
        ABVideoView_flotWidget vv = videoView;
        // Values are read back from mp, not from the callback's arguments.
        vv.videoWidth = mp.getVideoWidth();
        vv.videoHeight = mp.getVideoHeight();
        vv.videoSarNum = mp.getVideoSarNum();
        vv.videoSarDen = mp.getVideoSarDen();
        // A zero width or height is still stored but not passed to the render view, and no layout
        // is requested.
        if (vv.videoWidth != 0 && vv.videoHeight != 0 && vv.renderView != null) {
            ((RenderView) vv.renderView).setVideoSize(vv.videoWidth, vv.videoHeight);
            ((RenderView) vv.renderView).setVideoSampleAspectRatio(vv.videoSarNum, vv.videoSarDen);
            vv.requestLayout();
        }
    }

    /**
     * The media ended: the widget is done and its owner picks what plays next.
     */
    @Override
    public void onBufferingUpdate() {
        ABVideoView_flotWidget vv = videoView;
        // Setting targetState to 5 too keeps a stale start request from acting after the end.
        vv.playState = 5;
        vv.targetState = 5;
        if (vv.errorHandler != null) {
            vv.errorHandler.onBufferingUpdate();
        }
    }
}
