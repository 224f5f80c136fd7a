/*
 * Handles EasyPermissions callbacks for screens built on ActivityAds. When a denied permission can
 * no longer be requested in-app, it shows an app-settings dialog; otherwise it closes the
 * activity. When that dialog returns with request code 16061, it asks again for read and write
 * storage if PermissionHelper reports both are held. System permission results go to
 * PermissionHelper.onRequestPermissionsResult with this activity as receiver, and any exception
 * thrown there is printed instead of escaping.
 */
package video.player.audio.player.music.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.Iterator;
import java.util.List;

import permissions.PermissionHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import video.player.audio.player.music.R;

public class ActivityPermissionAds extends ActivityAds implements EasyPermissions.PermissionCallbacks {

    /**
     * A grant needs no action in this class.
     */
    @Override
    public final void onPermissionsGranted(int requestCode, List<String> arrayList) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> arrayList) {
        arrayList.size();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // shouldShowRequestPermissionRationale is false once the user has chosen "don't ask
            // again" or was never asked. The first such permission opens the settings dialog and
            // ends the loop.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, ((String) it.next()))) {
                String rationale = null;
                String title = null;
                // TextUtils.isEmpty(null) is true, so each of the four dialog texts is always
                // loaded from resources.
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
                // Request code 16061 is the value onActivityResult checks when the settings screen
                // returns.
                new AppSettingsDialog.Builder(this).setTitle(title).setRationale(rationale).setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(16061).build().show();
                return;
            }
        }
        // This is reached only when every denied permission can still be asked for again, or when
        // the list is empty.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both permissions must be held; if either is still missing after leaving settings,
        // nothing is requested.
        if (requestCode == 16061 && PermissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getString(R.string.sd_permi);
            PermissionHelper.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
