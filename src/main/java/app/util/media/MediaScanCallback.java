package app.util.media;

/** Told once the user is back from the all-files-access settings screen (PermissionHelper). */
public interface MediaScanCallback {
    /**
     * Carries no result; RepeatCallback (kind 26) implements it as a no-op.
     */
    void setReady();
}
