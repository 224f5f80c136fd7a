/*
 * Argument-less callback registered through MediaPlayerApi.setOnPreparedListener, called when
 * preparation completes.
 */
package player.api;

public interface PreparedListener {
    void onPrepared();
}
