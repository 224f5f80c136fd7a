package subtitle;

import android.widget.TextView;

import player.api.MediaPlayerApi;

/**
 * State of the subtitle-file ticker: the player it follows, the parsed file, the caption shown
 * and the delay the user set (ms, added to the playback position).
 */
public class SubtitleDelayConfig {
    public Object executor;
    public MediaPlayerApi player;
    /**
     * At 10,000 ms playback with a delay of 500, the caption for 10,500 ms is looked up.
     */
    public int delay;
    public Object track;
    public Object currentIndex;
    public int lastIndex = -1;
    public final Object handler;

    public SubtitleDelayConfig(TextView view) {
        // The handler runs on the main looper, so view updates happen on the UI thread.
        this.handler = new SubtitleHandler(view);
    }
}
