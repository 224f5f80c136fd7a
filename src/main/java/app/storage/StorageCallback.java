/*
 * Renames only a FileTarget: each step casts the FileItem it is given, so any other FileItem
 * throws ClassCastException. The new name is always joined to the old file's parent folder, so a
 * rename never moves the file to another folder.
 */
package app.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.model.FileItem;
import saf.SafHelper;
import video.player.audio.player.music.R;

/**
 * The rename operation RegistrationHelper.runOperation runs: File.renameTo first, through the
 * storage access framework when that fails, then a media scan of both paths.
 */
public class StorageCallback {
    /**
     * Used to reach the file through SafHelper, to run the media scan and to show the failure
     * toast.
     */
    public final Context context;

    public StorageCallback(Context context) {
        this.context = context;
    }

    public void beforeOperation(FileItem item) {
        // Nothing to prepare for a rename.
    }

    public boolean tryOperation(FileItem item) {
        // File.renameTo reports failure by returning false instead of throwing.
        return item.file.renameTo(new File(item.file.getParentFile(), ((FileTarget) item).name));
    }

    public boolean retryOperation(FileItem item) {
        DocumentFile document = new SafHelper(context).getDocumentFile(item.file);
        // A path that SafHelper cannot map to a DocumentFile counts as a failed rename.
        return document != null && document.renameTo(((FileTarget) item).name);
    }

    public void onOperationResult(boolean done, FileItem item) {
        if (done) {
            // item.file still holds the old path, so the scan gets both the old and the new path.
            File renamed = new File(item.file.getParentFile(), ((FileTarget) item).name);
            MediaScannerConnection.scanFile(context,
                    new String[]{item.file.getAbsolutePath(), renamed.getAbsolutePath()}, null, null);
        } else {
            // On failure nothing is scanned; only a short toast is shown.
            Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
