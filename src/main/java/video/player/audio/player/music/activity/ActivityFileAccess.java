/*
 * Runs a rename or delete on files whose paths arrive in the launching intent under paths, with
 * the operation code under oprtn. handleOperation treats 501 as renaming the first path and 502 as
 * confirming deletion of all paths through a FileDialogAction. A path that is not local needs a
 * document file found in the tree saved by the storage permission manager, otherwise a
 * DialogRunnable is posted. When a tree is picked with request code 818, its uri is saved,
 * persistable read and write permission is taken, and the operation runs again.
 */
package video.player.audio.player.music.activity;

import app.dialog.AppUtils;
import app.dialog.FileDialogAction;
import app.control.FileUtils2;
import app.control.StoragePermissionManager;
import app.ui.ActivityTouchListener;
import app.ui.DialogRunnable;
import app.ui.FinishOnClickListener;
import app.ui.RenameDialogListener;
import app.util.media.MediaFileUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import video.player.audio.player.music.R;

public class ActivityFileAccess extends AppCompatActivity {
    public ArrayList paths;
    /**
     * Operation code from the intent, kept so it can run again after a tree is granted.
     */
    public int operation;
    public String path;
    public static final int REQUEST_CODE = 0;
    public StoragePermissionManager permissionManager;

    public void showRenameDialog(ActivityFileAccess activity, String path, boolean isDocumentFile) {
        // The dark dialog style is used unless the black-theme preference is explicitly false.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,  PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
        String oldName = FileUtils2.getFileName(path);
        // The extension is read from the bare file name, and the box shows the name up to its last
        // dot: clip.mp4 becomes clip.
        String extension = FileUtils2.getFileExtension(oldName);
        builder.setTitle(getString(R.string.rename));
        View dialogView= getLayoutInflater().inflate(R.layout.layout_edittextview, null);
        EditText textView = (EditText) dialogView.findViewById(R.id.playlist_name);
        int color = ContextCompat.getColor(this, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.pref_black_themeid), true) ? R.color.textColorPrimary : R.color.textColorPrimarydark);
        textView.setTextColor(color);
        if(extension!=null){
            int extIndex = oldName.lastIndexOf(".");
            oldName = oldName.substring(0, extIndex);
        }
        textView.setText(oldName);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(android.R.string.ok), new RenameDialogListener(this, textView, path, isDocumentFile, extension, activity, 1));
        builder.setNegativeButton(getString(android.R.string.cancel), new FinishOnClickListener(this, 1));
        builder.show();
    }


    public void handleOperation(int operation) {
        if (operation == 501) {
            String selected = (String) paths.get(0);
            boolean local = AppUtils.isLocalPath(selected);
            if (local) {
                showRenameDialog(this, selected, false);
                return;
            }

            // Non-local renames need both a saved tree permission and a matching document file; if
            // either is missing a DialogRunnable is posted instead.
            if (permissionManager.hasSavedPermission()) {
                DocumentFile documentFile = permissionManager.findDocumentFile(null, new File(selected));
                if (documentFile == null) runOnUiThread(new DialogRunnable(ActivityFileAccess.this, 1));
                else showRenameDialog(this, selected, true);
            } else
                runOnUiThread(new DialogRunnable(ActivityFileAccess.this, 1));


        } else if (operation == 502) {
            String path = this.path;
            boolean local = AppUtils.isLocalPath(path);
            // Only the first path is checked for access before all paths are offered for deletion.
            if (!local) {
                DocumentFile documentFile = permissionManager.findDocumentFile(null, new File(path));
                if (documentFile == null) {
                    runOnUiThread(new DialogRunnable(ActivityFileAccess.this, 1));
                    return;
                }
            }
            ArrayList paths = this.paths;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.delete));
            String message;
            try {
                // If building the file names fails, the dialog shows an empty message.
                message = String.format(getString(R.string.deletemsg), MediaFileUtils.buildFileNames(this, paths));
            } catch (Exception e) {
                e.printStackTrace();
                message = "";
            }
            builder.setMessage(message);
            // OK hands the whole path list to a FileDialogAction; unlike the audio variant this
            // dialog stays cancelable.
            builder.setPositiveButton(getString(android.R.string.ok), new FileDialogAction(6, this, paths));
            builder.setNegativeButton(getString(android.R.string.cancel), new FinishOnClickListener(this, 0));
            builder.show();
        }

       }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result finishes the activity, though super.onActivityResult still runs.
        if (resultCode != AppCompatActivity.RESULT_OK) finish();
        if (resultCode == RESULT_OK && data != null && requestCode == 818) {
            Uri treeUri = data.getData();
            Objects.toString(treeUri);
            permissionManager.saveTreeUri(data);
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            handleOperation(operation);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_sanction);
        findViewById(R.id.layout).setOnTouchListener(new ActivityTouchListener(this, 1));
        permissionManager = new StoragePermissionManager(this, 0);
        Bundle bundle = getIntent().getExtras();
        paths = bundle.getStringArrayList("paths");
        operation = bundle.getInt("oprtn");
        // Missing or empty paths leave the activity open without running any operation.
        if (paths == null) return;
        if (paths.size() < 1) return;
        path = (String) this.paths.get(0);
        handleOperation(operation);
    }
}
