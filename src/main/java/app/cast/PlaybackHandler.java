/*
 * Handler shared by four owner types, chosen by kind. For kind 0 and the default kind, message 1
 * calls the owner's updateProgress and reposts message 1 after the delay it returns, which forms a
 * progress loop. Kind 1 stops the music service when it is idle. Kind 2 hides the floating video
 * controls on message 1 and matches the play button icon to the video's state on message 2. The
 * owner must match the kind, because each branch casts it without checking.
 */
package app.cast;

import android.app.Service;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;
import video.player.audio.player.music.audio.service.ServiceFloatingPlay;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;
import video.player.audio.player.music.video.services.ServiceVideoFlot;

public final class PlaybackHandler extends Handler {
    public final int kind;
    public final ContextWrapper owner;

    public PlaybackHandler(ContextWrapper owner, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * This constructor binds to the calling thread's Looper, so it has to be created on a thread
     * that has one.
     */
    public PlaybackHandler(Service owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        final ContextWrapper owner = this.owner;

        switch (kind) {
            case 0: // ServiceFloatingPlay
                if (msg.what == 1) {
                    final ServiceFloatingPlay service = (ServiceFloatingPlay) owner;
                    final long nextDelay = service.updateProgress();
                    final Handler handler = service.progressHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage(1);
                        // Removing pending copies before posting keeps at most one progress
                        // message queued, so repeated triggers do not speed up the loop.
                        handler.removeMessages(1);
                        handler.sendMessageDelayed(message, nextDelay);
                    }
                }
                return;

            case 1: // ServiceMusicPlayer
                final ServiceMusicPlayer service = (ServiceMusicPlayer) owner;

                // Kind 1 ignores msg.what. The service stops only when all four conditions hold:
                // it is not playing, it is not paused by focus loss, serviceInUse is false, and no
                // message 1 is pending on the player handler.
                if (!service.isPlaying && !service.pausedByFocusLoss && !service.serviceInUse && !service.playerHandler.hasMessages(1)) {
                    service.saveQueue(true);
                    service.stopForeground(true);
                    // Passing serviceStartId means stopSelf has no effect if a newer start request
                    // has arrived in the meantime.
                    service.stopSelf(service.serviceStartId);
                }
                return;

            case 2: // ServiceVideoFlot
                final int what = msg.what;
                final ServiceVideoFlot videoService = (ServiceVideoFlot) owner;
                if (what != 1) {
                    if (what == 2) {
                        if (videoService.playButton != null) {
                            if (videoService.videoView.isPlaying())
                                videoService.playButton.setImageResource(R.drawable.ico_pause_icon);
                            else
                                videoService.playButton.setImageResource(R.drawable.ico_play_icon);

                        }
                    }
                } else {
                    videoService.setControlsVisible(false);
                }
                return;

            default:
                if (msg.what == 1) {
                    final ActivityPermissionAdsMusicPreview activity = (ActivityPermissionAdsMusicPreview) owner;
                    final long nextDelay = activity.updateProgress();
                    final Handler handler = activity.progressHandler;
                    Message message = handler.obtainMessage(1);
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(message, nextDelay);
                }
        }
    }
}
