package permission;

/** Told when the user accepts a permission explanation, before the request goes out. */
public interface PermissionPrompt {
    /**
     * Runs before the system request, so the grant is not yet known.
     */
    void onAccepted();
}
