/*
 * Handles the buttons of the permission dialog shown by ActivityPermission; each branch dismisses
 * the dialog before it acts.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import video.player.audio.player.music.activity.ActivityPermission;

/**
 * Permission dialog buttons: mode 0 opens the system "modify settings" screen
 * for this app, any other mode requests the required permissions.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ActivityPermission permission;

    public PermissionDialogListener(ActivityPermission permission, int mode) {
        this.mode = mode;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI points the write settings screen at this app, and the
                // permission activity is finished right after launching it, so it is no longer on
                // the back stack.
                intent.setData(Uri.parse("package:" + permission.getPackageName()));
                permission.startActivity(intent);
                permission.finish();
            break;
            default:
                dialogInterface.dismiss();
                // The answer arrives in the activity's onRequestPermissionsResult with request
                // code 2424.
                ActivityCompat.requestPermissions(permission, ActivityPermission.requiredPermissions, 2424);
            break;
        }
    }
}
