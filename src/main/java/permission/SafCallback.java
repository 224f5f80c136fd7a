/*
 * Holds an operation and its item while storage access is asked for, then reports the outcome to
 * that operation.
 */
package permission;

import app.error.RegistrationHelper;
import app.model.FileItem;
import app.storage.StorageCallback;

/** Resumes an operation once the storage-access screen has answered. */
public final class SafCallback {
    public final RegistrationHelper helper;
    public final StorageCallback operation;
    public final FileItem item;

    public SafCallback(RegistrationHelper helper, StorageCallback operation, FileItem item) {
        this.helper = helper;
        this.operation = operation;
        this.item = item;
    }

    public void onResult(boolean granted) {
        // && short-circuits, so the retry runs only when access was granted; onOperationResult is
        // called once either way, with false on refusal.
        operation.onOperationResult(granted && operation.retryOperation(item), item);
    }
}
