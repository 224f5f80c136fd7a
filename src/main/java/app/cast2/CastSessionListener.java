/*
 * Callbacks that a CastManager sends when a Cast session connects or ends.
 */
package app.cast2;

public interface CastSessionListener {
    void onConnected();

    void onSessionEnded();
}
