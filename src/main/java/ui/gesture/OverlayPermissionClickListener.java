/*
 * Dialog button handler that opens the system settings screen for the draw-over-other-apps
 * permission, scoped to this app through a "package:" URI, and launches it through the player's
 * activityLauncher so the player receives the outcome.
 */
package ui.gesture;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final ActivityEventBusPermissionAdsVideoPlayer player;

    public OverlayPermissionClickListener(ActivityEventBusPermissionAdsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + player.getPackageName()));
        player.activityLauncher.launch(intent);

    }
}
