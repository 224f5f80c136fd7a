package video.player.audio.player.music.video.widget;

/** Told to bring the playback state up to date after a cast session change. */
public interface PlaybackEventListener {
    /**
     * Takes no arguments. Implementations read the current state themselves.
     */
    void updatePlaybackState();
}
