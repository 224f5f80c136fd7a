/*
 * Argument-less callback, registered through MediaPlayerApi.setOnBufferingListener, for buffering
 * updates.
 */
package player.api;

public interface BufferingListener {
    void onBufferingUpdate();
}
