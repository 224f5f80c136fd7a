/*
 * Serves the player in two roles: as a repeat listener, each repeat of a held
 * RepeatingImageButtonView shows the controls again with 4000, whichever mode is set; as a
 * Runnable, only mode 2 does anything, revealing the ad container.
 */
package ui.gesture;

import android.view.View;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public final class RepeatClickListener implements ui.RepeatListener, Runnable
{
    public final int mode;
    public final ActivityEventBusPermissionAdsVideoPlayer player;

    public RepeatClickListener(ActivityEventBusPermissionAdsVideoPlayer player, int mode )
    {
        this.mode = mode;
        this.player = player;
    }

    /**
     * Mode 2: the native ad asked for on pause has been placed, so its container is shown.
     */
    @Override
    public void run() {
        // Skipped once the activity is finishing or when it has no ad container, so a late post
        // has no effect.
        if (this.mode == 2 && !this.player.isFinishing() && this.player.adContainer != null) {
            this.player.adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRepeat(RepeatingImageButtonView view, long delayMillis, int repeatCount) {
        
        switch (this.mode) {
            case 0:
                String tag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                this.player.showControls(4000);
                break;
            default:
                String defaultTag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                this.player.showControls(4000);
                break;
        }
    }
}
