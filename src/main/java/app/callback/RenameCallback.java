package app.callback;

/** Told the new path once a rename dialog has renamed a file or folder. */
public interface RenameCallback {
    /**
     * Called once per completed rename, with the renamed item's new path.
     */
    void onRenamed(String newPath);
}
