package subtitle;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A parsed subtitle file: its captions keyed by start time in milliseconds, its styles by id,
 * and the parser's log.
 */
public class SubtitleFile {
    /**
     * The TreeMap keeps captions in start order. A second caption with the same start replaces the
     * first.
     */
    public final TreeMap<Integer, SubtitleCaption> captions = new TreeMap<>();
    public final Hashtable<String, SubtitleStyle> styles = new Hashtable<>();
    public String log = "";
    public boolean finish;
}
