package app.video.actions;

import android.view.View;

import video.player.audio.player.music.video.widget.LSVideoView;

/**
 * The "start over" action of the resume snackbar: the video was sent to resumeAt, this takes it
 * back to the beginning.
 */
public final class ClickAction implements View.OnClickListener {
    public final LSVideoView videoView;
    public final long resumeAt;

    public ClickAction(LSVideoView videoView, long resumeAt) {
        this.videoView = videoView;
        this.resumeAt = resumeAt;
    }

    @Override
    public void onClick(View view) {
        // Position 0 is the start of the video, whatever resumeAt holds.
        videoView.seekTo(0L);
    }
}
