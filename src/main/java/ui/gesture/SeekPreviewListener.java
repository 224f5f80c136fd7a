/*
 * Drives seek-bar scrubbing for the player through shared player fields. Starting a drag sets up a
 * VideoFrameLoader, shows the preview frame and sets stopRequested; each move hands the new time
 * to the loader's background thread and shows the position with its change since the drag began;
 * stopping halts the loader, seeks at most once per 200 ms and hides the preview.
 */
package ui.gesture;

import android.os.SystemClock;
import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewBar;

import app.thumb.VideoFrameLoader;
import app.util.StringUtils;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class SeekPreviewListener implements PreviewBar.OnScrubListener 
{
    public final ActivityEventBusPermissionAdsVideoPlayer player;
    /**
     * Tracks whether this drag already made the preview frame visible; onScrubStop clears it.
     */
    public boolean previewShown;

    public SeekPreviewListener(ActivityEventBusPermissionAdsVideoPlayer player)
    {
        this.player = player;
        this.previewShown = false;
    }

    @Override
    public final void onScrubMove(PreviewBar previewBar, int progress, boolean fromUser) {
        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        if (player.videoView.mediaPlayer == null) {
            return;
        }

        // Example: progress 500 of max 1000 on a 60000 duration gives 30000, cast to long before
        // multiplying, then 30000000 after the 1000 factor.
        long progress2 = (long)((float)progress / (float)player.seekBar.getMax() * (float)player.videoView.mediaPlayer.getDuration()) * 1000L;
        if (player.pendingTask != null) {
            player.pendingTask.time = progress2;
            // A new minimum-priority thread starts only when none exists or the last one ended;
            // otherwise only the time field is updated.
            if (player.pendingTask.thread == null || player.pendingTask.thread.getState() == Thread.State.TERMINATED) {
                player.pendingTask.thread = new Thread(player.pendingTask);
                player.pendingTask.thread.setPriority(1);
                player.pendingTask.thread.start();
            }
        }

        if (player.touchMode != 3) {
            if (!player.isFinishing() && fromUser && player.stopRequested && player.videoView.mediaPlayer != null) {
                long p = (long)progress;
                // Example: a drag begun at 10000 and now at 25000 gives a delta of 15000 shown
                // with a leading plus; a negative delta gets no plus.
                long delta = p - player.lastUpdateTime;
                String positionText = StringUtils.formatDuration(p) + " ";
                String deltaText = "["+(delta >= 0? "+" : "")+StringUtils.formatDuration(delta)+"]";
                player.showOverlayTextPair(positionText, deltaText);
                player.seekPreviewText.setText((positionText+deltaText));
            }

        }
    }

    @Override
    public final void onScrubStart(PreviewBar previewBar) {
        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        if (player.videoView.mediaPlayer == null) {
            return;
        }

        // The loader is created once on the first drag and reused afterwards.
        if (player.pendingTask == null) {
            player.pendingTask = new VideoFrameLoader(player);
            player.pendingTask.imageView = player.previewImage;
        }

        player.pendingTask.stopped = false;
        player.pendingTask.path = player.currentPath;
        // A new drag may seek to the same target as the last one.
        player.lastSeekFraction = -1.0F;
        if (player.touchMode != 3) {
            // Setting stopRequested stops message 2 in PlayerMessageHandler from moving the bar or
            // rescheduling during the drag.
            player.stopRequested = true;
            player.showControls(-1);
            player.lastUpdateTime = player.videoView.mediaPlayer.getCurrentPosition();
            if (!this.previewShown) {
                player.previewFrame.setVisibility(View.VISIBLE);
                this.previewShown = true;
            }

        }
    }

    @Override
    public final void onScrubStop(PreviewBar seekBar) {
        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        
        if (player.pendingTask != null) {
            // Sets stopped and interrupts any loader thread once the finger lifts.
            player.pendingTask.stopped = true;
            if (player.pendingTask.thread != null) {
                player.pendingTask.thread.interrupt();
            }

            player.pendingTask.lastPath = "";
        }

        if (player.touchMode != 3) {
            long seekTime = (long) seekBar.getProgress();
            player.stopRequested = false;
            player.controlsTimeout = 0;
            player.showControls(0);

            if (player.videoView.mediaPlayer != null) {
                long currentTime = SystemClock.elapsedRealtime();
                // Example: with the last seek at 5000 ms of uptime, a stop at 5150 is only 150 ms
                // later and does not seek; elapsedRealtime is unaffected by wall-clock changes.
                if (currentTime - player.lastSeekTime > 200L) {
                    player.lastSeekTime = currentTime;
                    player.seekToPosition(seekTime, player.videoView.mediaPlayer.getDuration());
                }
            }

            player.previewFrame.setVisibility(View.INVISIBLE);
            this.previewShown = false;
        }

    }
}
