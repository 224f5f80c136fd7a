package video.player.audio.player.music.video.widget;

import android.app.Activity;

/**
 * Seeks an {@link LSVideoView} to a fixed position, provided its activity is
 * not finishing, the view is not released and it is in a playback state.
 */
public final class SeekRunnable implements Runnable {
    public final LSVideoView videoView;
    public final long position;

    public SeekRunnable(LSVideoView videoView, long position) {
        this.videoView = videoView;
        this.position = position;
    }

    ///<summary>
    ///Seeks to the stored position if the player is still in a playback state.
    ///</summary>
    @Override
    public void run() {
        LSVideoView vv = videoView;
        // hostContext must be an Activity. A released view or a finishing activity skips the seek.
        Activity mainAct = (Activity) vv.hostContext;
        if (!mainAct.isFinishing() & !vv.released) {
            if (vv.isInPlaybackState()) {
                vv.mediaPlayer.seekTo(position);
                // Cleared only after the seek is issued.
                vv.seekWhenPrepared = 0;
            }
        }
    }
}
