package ui;

import video.player.audio.player.music.widgets.RepeatingImageButtonView;

/** Hold-to-repeat listener of a RepeatingImageButtonView; count is -1 on release. */
public interface RepeatListener {
    /**
     * A count of -1 marks the final call on release, not a repeat.
     */
    void onRepeat(RepeatingImageButtonView view, long elapsedMs, int count);
}
