/*
 * Dismiss handler for the player's dialogs that resumes playback only when the player's
 * resumeAfterDialog flag is set, leaving it paused otherwise. Both mode branches run the same
 * check, so the mode value does not change what happens.
 */
package ui.gesture;

import android.content.DialogInterface;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final ActivityEventBusPermissionAdsVideoPlayer player;

    public PlayerDismissListener(ActivityEventBusPermissionAdsVideoPlayer player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                ActivityEventBusPermissionAdsVideoPlayer player = this.player;
                // The flag is read at dismissal time, not at construction, so whatever the player
                // set while the dialog was open decides the outcome.
                if (player.resumeAfterDialog) {
                    player.resumePlayback();
                    return;
                }
                return;
            default:
                ActivityEventBusPermissionAdsVideoPlayer activity = this.player;
                if (activity.resumeAfterDialog) {
                    activity.resumePlayback();
                    return;
                }
                return;
        }
    }
}
