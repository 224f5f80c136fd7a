/*
 * Callback that receives the player plus its new width, height and sample aspect ratio parts.
 */
package player.api;

public interface VideoSizeListener {
    void onVideoSizeChanged(MediaPlayerApi exoPlayer, int width, int height, int sarNumerator, int sarDenominator);
}
