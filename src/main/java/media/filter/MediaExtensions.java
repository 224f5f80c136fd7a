package media.filter;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The extension sets the file filters and the folder browser match against: lower case, with the
 * leading dot.
 */
public final class MediaExtensions {
    /**
     * HashSet lookups are case-sensitive, so look up the lower-cased extension with its dot, e.g.
     * ".mkv".
     */
    public static final HashSet<String> video = new HashSet<>(Arrays.asList(
            ".mp4", ".mkv", ".avi", ".3gp", ".3g2", ".webm", ".mov", ".flv", ".wmv", ".m4v", ".mpg",
            ".mpeg", ".ts", ".m2ts", ".mts", ".vob", ".ogv", ".rmvb", ".rm", ".asf", ".divx", ".f4v"));
    public static final HashSet<String> audio = new HashSet<>(Arrays.asList(
            ".mp3", ".m4a", ".aac", ".wav", ".ogg", ".oga", ".opus", ".flac", ".wma", ".amr", ".mid",
            ".midi", ".3ga", ".ape", ".aiff"));
    /** The third set of "all_media": playlists. */
    public static final HashSet<String> otherExtensions = new HashSet<>(Arrays.asList(".m3u", ".m3u8", ".pls"));
    /** Video extensions that "excludecomon" leaves out: none. */
    public static final HashSet<String> ignoredFsTypes = new HashSet<>();
    /** The "lock" mode's set; no caller uses that mode, so it is empty. */
    public static final HashSet<String> volumeDevicePrefixes = new HashSet<>();
    /**
     * Video plus audio, filled once in the static block. Playlist extensions are not included.
     */
    public static final HashSet<String> media = new HashSet<>();

    static {
        media.addAll(video);
        media.addAll(audio);
    }
}
