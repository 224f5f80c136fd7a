/*
 * Callback registered via setOnCompletionListener that receives the finished MediaPlayerApi.
 */
package player.api;

public interface CompletionListener {
    void onCompletion(MediaPlayerApi exoPlayer);
}
