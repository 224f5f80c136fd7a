package player.info;

/**
 * One timed-text cue the player reports while it plays.
 */
public class MediaInfo {
    public String text;

    public MediaInfo(String text) {
        this.text = text;
    }
}
