/*
 * Closes the held activity whenever the dialog it listens to is cancelled, so cancelling the
 * prompt ends the whole screen.
 */
package permission;

import android.content.DialogInterface;

import video.player.audio.player.music.extras.FileOperation.Acitivity.SafPermissionActivity;

public final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    public final SafPermissionActivity activity;

    public PermissionCancelListener(SafPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
