/*
 * Deletes the files of a FileDeleteTask in two passes and then rescans their paths. tryOperation
 * deletes each file directly, and retryOperation goes through the storage access framework for any
 * file still present. onOperationResult asks the media scanner to rescan every path, whatever the
 * outcome.
 */
package app.scanning;

import android.content.Context;
import android.media.MediaScannerConnection;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

import app.deletion.FileDeleteTask;
import app.model.FileItem;
import app.storage.StorageCallback;
import saf.SafHelper;

/**
 * The delete operation RegistrationHelper.runOperation runs: File.delete first, through the
 * storage access framework when that fails, then a media scan so the library drops the files.
 */
public final class ScanListener extends StorageCallback {

    public ScanListener(Context context) {
        super(context);
    }

    @Override
    public boolean tryOperation(FileItem item) {
        boolean done = true;
        for (File file : ((FileDeleteTask) item).files) {
            // A file that is already gone counts as done. The &= keeps the loop running, so every
            // file is tried even after a failure.
            done &= file.delete() || !file.exists();
        }
        return done;
    }

    @Override
    public boolean retryOperation(FileItem item) {
        SafHelper safHelper = new SafHelper(context);
        boolean done = true;
        for (File file : ((FileDeleteTask) item).files) {
            // Files removed in the first pass are skipped and count as done.
            if (file.exists()) {
                DocumentFile document = safHelper.getDocumentFile(file);
                // A null DocumentFile counts as a failure for that file.
                done &= document != null && document.delete();
            }
        }
        return done;
    }

    @Override
    public void onOperationResult(boolean done, FileItem item) {
        ArrayList<File> files = ((FileDeleteTask) item).files;
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files.get(i).getAbsolutePath();
        }
        // Runs even when done is false, so the library is updated for the files that were removed.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
