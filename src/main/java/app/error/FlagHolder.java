/*
 * Immutable holder for one boolean flag, set once at construction.
 */
package app.error;

public final class FlagHolder {

    public final boolean enabled;

    public FlagHolder(boolean b, RegistrationHelper component) {
        enabled = b;
    }
}
