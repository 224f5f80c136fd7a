/*
 * Runnable that finishes the player activity when posted; mode 0 first checks isFinishing so
 * finish is not requested again on an activity already closing, while any other mode calls finish
 * unconditionally.
 */
package ui.gesture;

import android.app.Activity;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class FinishActivityTask implements Runnable {
    public final int mode;
    public final ActivityEventBusPermissionAdsVideoPlayer activity;

    public FinishActivityTask(ActivityEventBusPermissionAdsVideoPlayer activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            Activity currentActivity = this.activity;
            if (!currentActivity.isFinishing()) {
                currentActivity.finish();
            }
            break;
        default:
            activity.finish();
            break;
        }
    }
}
