package subtitle;

/**
 * One caption: shown from start to end, its text may hold simple HTML.
 */
public class SubtitleCaption {
    public SubtitleTimecode start;
    public SubtitleTimecode end;
    public SubtitleStyle style;
    /**
     * Starts empty rather than null. start, end and style start null.
     */
    public String text = "";
}
