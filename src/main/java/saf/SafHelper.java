package saf;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.control.StoragePermissionManager;

/** Write access through the saved document-tree permission, for files File cannot change. */
public final class SafHelper {
    public final Context context;

    public SafHelper(Context context) {
        this.context = context;
    }

    public DocumentFile getDocumentFile(File file) {
        // Builds a new manager on every call. A null result means no document file was found for
        // the file.
        return new StoragePermissionManager(context, 0).findDocumentFile(null, file);
    }

    public boolean hasAccess(File file) {
        return getDocumentFile(file) != null;
    }
}
