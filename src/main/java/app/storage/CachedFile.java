/*
 * Pairs a Context with a private file name so that file can be deleted on demand.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;

public final class CachedFile {

    public final Context context;
    public final String fileName;

    public CachedFile(final Context context, final String fileName) {
        this.context = context;
        this.fileName = fileName;
    }
    public static final HashMap entries = new HashMap<>();

    /**
     * Delete the file represented by this object.
     */
    public synchronized final void deleteFile() {
        // The lock is per instance, so two CachedFile objects naming the same file are not held
        // back from each other.
        context.deleteFile(this.fileName);
    }
}
