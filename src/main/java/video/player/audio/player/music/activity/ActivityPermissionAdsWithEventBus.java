/*
 * Handles EasyPermissions callbacks for screens built on ActivityEventBusAds, with one extra
 * branch. If read storage is not among the denied permissions, it calls the overridable
 * onReadPermissionMissing hook instead of showing a settings dialog. requestStorageAccess picks
 * the storage route by API level: all-files access on 30 and above, and read/write runtime
 * permissions below that. When the settings dialog returns with code 16061, that path runs again
 * if PermissionHelper.hasPermissions(this) is true.
 */
package video.player.audio.player.music.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import app.events.ClickListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import permissions.PermissionHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import video.player.audio.player.music.R;

public class ActivityPermissionAdsWithEventBus extends ActivityEventBusAds implements EasyPermissions.PermissionCallbacks
{
    /**
     * onPermissionsDenied tests the denied list against this to choose between the hook and the
     * settings path.
     */
    public static final String[] readPermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
    public boolean pendingPermissionCheck = false;

    @Override
    public void onResume() {
        super.onResume();
        // The pending check itself (pendingPermissionCheck) is run by the main screen's onResume.
    }

    /**
     * This is called when the denied list lacks READ_EXTERNAL_STORAGE, meaning only other
     * permissions were refused. It is empty here and not final, so a subclass decides the
     * response.
     */
    public void onReadPermissionMissing() {
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> mList) {
        int size = mList.size();
        mList.toString();
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> arrayList) {
        int size = arrayList.size();
        arrayList.toString();
        // For example, denied [RECORD_AUDIO] has no read entry and goes to the hook, while denied
        // [READ, WRITE] continues to the loop below.
        if (!arrayList.containsAll(Arrays.asList(readPermissions))) {
            onReadPermissionMissing();
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Any denied permission marked "don't ask again", not only read, opens the settings
            // dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, ((String) it.next()))) {
                String rationale = null;
                String title = null;
                // TextUtils.isEmpty(null) is true, so every dialog text is loaded from resources.
                if (TextUtils.isEmpty(null)) {
                    title = getString(R.string.sd_permi);
                }
                if (TextUtils.isEmpty(null)) {
                    rationale = getString(R.string.permission_requir);
                }
                String positiveButton = null;
                if (TextUtils.isEmpty(null)) {
                    positiveButton = getString(android.R.string.ok);
                }
                String negativeButton = null;
                if (TextUtils.isEmpty(null)) {
                    negativeButton = getString(android.R.string.cancel);
                }
                // Code 16061 links this dialog to the check in onActivityResult.
                new AppSettingsDialog.Builder(this).setTitle(title).setRationale(rationale).setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(16061).build().show();
                return;
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // hasPermissions is given no permission names here, so its own result alone decides
        // whether access is requested again.
        if (requestCode == 16061 && PermissionHelper.hasPermissions(this)) {
            requestStorageAccess(true);
        }
    }

    /**
     * z is passed unchanged to requestAllFilesAccess and has no effect below API 30.
     */
    public final void requestStorageAccess(boolean z) {
        // From API 30, broad storage access is the all-files special permission, which is checked
        // with Environment.isExternalStorageManager rather than with runtime permissions.
        if (Build.VERSION.SDK_INT >= 30) {
            // When all-files access is already granted, nothing happens.
            if (!Environment.isExternalStorageManager() ) {
                PermissionHelper.requestAllFilesAccess(this, z, new ClickListener(13, this));
            }
        } else {
            getString(R.string.sd_permi);
            // Below API 30, the read/write runtime prompt is shown, and its result comes back
            // through onRequestPermissionsResult.
            PermissionHelper.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An exception from PermissionHelper is printed so it cannot crash the activity.
        try {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
