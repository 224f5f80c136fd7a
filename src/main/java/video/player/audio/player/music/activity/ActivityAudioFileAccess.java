/*
 * Runs a rename or delete on media items passed in the launching intent as an items id array and
 * an oprtn code. onCreate turns the ids into file paths and calls handleOperation, where 501 opens
 * a rename dialog for the first path and 502 asks for confirmation before deleting. Paths that are
 * not local need a document file found through the storage permission manager; when none is found
 * a DialogRunnable is posted instead. A tree picked with request code 818 is saved with
 * persistable read and write permission, after which the same operation runs again.
 */
package video.player.audio.player.music.activity;

import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import app.control.FileUtils2;
import app.control.StoragePermissionManager;
import app.ui.ActivityTouchListener;
import app.ui.ConfirmDeleteListener;
import app.ui.DeleteFilesTask;
import app.ui.DialogRunnable;
import app.ui.RenameDialogListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import video.player.audio.player.music.R;

public class ActivityAudioFileAccess extends AppCompatActivity {
    public String path;
    public String failedPath;
    /**
     * Media ids from the intent extras; paths holds the file paths resolved from them, and path
     * the first of those.
     */
    public long[] items;
    public int operation;
    public ArrayList paths;
    public DeleteFilesTask deleteTask;
    public static final int REQUEST_CODE = 0;
    public StoragePermissionManager permissionManager;

    public void showRenameDialog(ActivityAudioFileAccess activity, String path, boolean isDocumentFile) {
        // The dark dialog style is used unless the black-theme preference is explicitly false.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,  PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
        int color = ContextCompat.getColor(this, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.pref_black_themeid), true) ? R.color.textColorPrimary : R.color.textColorPrimarydark);
        EditText editText = new EditText(activity);
        String oldName = FileUtils2.getFileName(path);
        String extension = FileUtils2.getFileExtension(path);

        // The extension is split off so only the base name is edited: for /music/song.mp3 the box
        // shows song and the extension goes to the listener on its own; a name with no dot drops
        // the extension.
        if (extension != null) {
            int extIndex = oldName.lastIndexOf(".");
            if (extIndex >= 0) oldName = oldName.substring(0, extIndex);
            else extension = null;
        }
        editText.setText(oldName);
        editText.setTextColor(color);
        builder.setTitle(getString(R.string.rename));
        builder.setView(editText);
        builder.setPositiveButton(getString(android.R.string.ok), new RenameDialogListener(this, editText, path, isDocumentFile, extension, activity, 0));
        builder.setNegativeButton(getString(android.R.string.cancel), new ConfirmDeleteListener(this, 2));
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

          // Without a saved tree permission, or when the path has no document file in the saved
          // tree, a DialogRunnable is posted instead of the rename dialog.
          if (permissionManager.hasSavedPermission()) {
                DocumentFile documentFile = permissionManager.findDocumentFile(null, new File(selected));
                if (documentFile == null) runOnUiThread(new DialogRunnable(ActivityAudioFileAccess.this, 0));
                else showRenameDialog(this, selected, true);
            } else
                runOnUiThread(new DialogRunnable(ActivityAudioFileAccess.this, 0));

        } else if (operation == 502) {
            String path = this.path;
            boolean local = AppUtils.isLocalPath(path);
            // Only the first path's location is checked before confirming the deletion of all
            // items.
            if (!local) {
                DocumentFile documentFile = permissionManager.findDocumentFile(null, new File(path));
                if (documentFile == null) {
                    runOnUiThread(new DialogRunnable(ActivityAudioFileAccess.this, 0));
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.delete));
            String message = null;
            // If the label lookup throws, the message stays null and the dialog shows no message
            // text.
            try {
                message = String.format(getString(R.string.deletemsg), MusicUtils.getItemsLabelForIds(this, items));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Not cancelable, so the dialog closes only through OK or Cancel.
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(getString(android.R.string.ok), new ConfirmDeleteListener(this, 0));
            builder.setNegativeButton(getString(android.R.string.cancel), new ConfirmDeleteListener(this, 1));
            builder.show();
        }

       }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK finishes the activity; the super call still runs afterwards.
        if (resultCode != AppCompatActivity.RESULT_OK) finish();
        if (resultCode == RESULT_OK && data != null && requestCode == 818) {
            Uri treeUri = data.getData();
            permissionManager.saveTreeUri(data);
            // Persistable read and write permission keeps access to the picked tree across
            // restarts, and the pending operation is then retried.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            handleOperation(operation);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_sanction);
        findViewById(R.id.layout).setOnTouchListener(new ActivityTouchListener(this, 0));
       permissionManager = new StoragePermissionManager(this, 0);
        Bundle bundle = getIntent().getExtras();
        items = bundle.getLongArray("items");
        operation = bundle.getInt("oprtn");

        // Missing or empty ids, or no resolvable paths, leave the activity open without running
        // any operation.
        if (items == null) return;
        if (items.length < 1) return;
        paths = MusicUtils.getPathsForIds(this, items);
        if (paths == null) return;
        if (paths.size() < 1) return;
        path = (String) paths.get(0);
        handleOperation(operation);
    }


    public void onDestroy() {
        // status 3 marks a finished task
        if (deleteTask != null && deleteTask.status != 3) {
            // An unfinished delete task gets its started flag set and the reference is dropped
            // before the activity goes away.
            deleteTask.started = true;
            deleteTask = null;
        }
        super.onDestroy();
    }
}
