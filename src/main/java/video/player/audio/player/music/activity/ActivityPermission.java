/*
 * Shows a permission screen chosen by the int extra "what_permission". For storage, it asks for
 * storage and recording access, then opens MainActivityEventBusPermissionAds if read access is
 * granted. onCreate closes the activity at once when there is no intent or no extras. Value 2423
 * only shows a dialog that cannot be dismissed without its button. Value 2424 either shows an
 * explanation dialog or requests requiredPermissions with request code 2424, and that answer
 * arrives in onRequestPermissionsResult.
 */
package video.player.audio.player.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.PermissionDialogListener;

import video.player.audio.player.music.R;

public class ActivityPermission extends AppCompatActivity {

    /**
     * All three are requested in one system prompt, and their order matters:
     * onRequestPermissionsResult only checks grantResults[0], which answers READ_EXTERNAL_STORAGE.
     */
    public static final String[] requiredPermissions;

    static {
        requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Label from activity_filepermit that shows the message for the current case; onCreate sets
     * it, and a storage denial sets it again.
     */
    public TextView statusView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepermit);
        this.statusView = (TextView) findViewById(R.id.textView);
        Intent mIntent = getIntent();
        if (mIntent == null) {
            finish();
            return;
        }
        BaseBundle mBundle = mIntent.getExtras();
        if (mBundle == null) {
            finish();
            return;
        }
        // getInt returns 0 when the key is absent, which falls to default and leaves the screen
        // open with no dialog.
        switch (mBundle.getInt("what_permission")) {
            case 2423:
                this.statusView.setText(getString(R.string.permission_ring));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Because the dialog is not cancelable, the user can only leave it through its OK
                // button, whose click goes to PermissionDialogListener with mode 0.
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.permission_ring));
                builder.setPositiveButton(android.R.string.ok, new PermissionDialogListener(this, 0));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return;
            case 2424:
                this.statusView.setText(getString(R.string.sd_permi));
                // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while read
                // access is missing. If it is already granted, the case returns without any
                // request and the screen stays on the status text.
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    // This is true after an earlier denial that did not pick "don't ask again", so
                    // an explanation dialog is shown before any new request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.setMessage(getString(R.string.sd_permi));
                        mAlertDialog.setPositiveButton(android.R.string.ok, new PermissionDialogListener(this, 1));
                        mAlertDialog.create().show();
                        return;
                    }
                    // Request code 2424 is the value that onRequestPermissionsResult switches on.
                    ActivityCompat.requestPermissions(this, requiredPermissions, 2424);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2424:
                Intent mIntent;
                // An empty grantResults, as from an interrupted request, counts as a denial. For
                // example, results [0, -1, -1] still proceed, because only the read grant is
                // checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIntent = new Intent(this, MainActivityEventBusPermissionAds.class);
                    startActivity(mIntent);
                    finish();
                    return;
                }
                this.statusView.setText(getString(R.string.sd_permi));
                Toast.makeText(this, getString(R.string.sd_permi), Toast.LENGTH_LONG).show();
                // A denial also closes the screen after the toast is shown.
                finish();

        }
    }
}
