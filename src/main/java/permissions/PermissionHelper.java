package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.util.media.MediaScanCallback;
import pub.devrel.easypermissions.EasyPermissions;
import video.player.audio.player.music.R;

/**
 * Storage permission checks and requests over EasyPermissions; request code 123 is the one the
 * activities' AfterPermissionGranted handlers wait for.
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 123;

    /** API 30 and up: all-files access; below: both runtime storage permissions. */
    public static boolean hasPermissions(Context context) {
        // From API 30 the runtime storage grants are not checked at all.
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        return hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity, String... perms) {
        // EasyPermissions shows this rationale when the user has denied before.
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.sd_permi), REQUEST_CODE, perms);
    }

    /** The storage request of requestStorageAccess, for a context that may not be an activity. */
    public static void requestPermission(Context context) {
        // Below API 30, a context that is not an activity gets no request.
        if (Build.VERSION.SDK_INT >= 30) {
            requestAllFilesAccess(context, false, null);
        } else if (context instanceof Activity) {
            requestPermissions((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        // Forwards the result so the receiver's annotated handlers run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receiver);
    }

    /**
     * Opens the system's all-files-access screen for this app; with showRationale a dialog explains
     * why first. The callback is told once the screen was opened, so the caller checks again on
     * its next resume.
     */
    public static void requestAllFilesAccess(final Context context, boolean showRationale, final MediaScanCallback callback) {
        // Without a rationale, the settings screen opens at once.
        if (!showRationale) {
            openAllFilesAccess(context, callback);
            return;
        }
        // Needs a context that can show a dialog. Cancel closes it and leaves the callback untold.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_requir)
                .setMessage(R.string.sd_permi)
                .setPositiveButton(R.string.grant_access, (dialog, which) -> openAllFilesAccess(context, callback))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void openAllFilesAccess(Context context, MediaScanCallback callback) {
        // The package Uri opens this app's own toggle rather than the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            // Told after the screen opens, not with its outcome. The user's choice is unknown
            // here.
            callback.setReady();
        }
    }
}
