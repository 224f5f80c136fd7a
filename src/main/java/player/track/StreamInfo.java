package player.track;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * One stream of the open media, as the player lists it: its type (1 video, 2 audio, 3 timed
 * text, 4 subtitle, 5 metadata) and its metadata (keys "language", "title", "codec-long-name-ui",
 * "resolution-ui", ...).
 */
public class StreamInfo {
    public int trackType;
    public Bundle streamMeta;

    public StreamInfo(int trackType, Bundle streamMeta) {
        this.trackType = trackType;
        // streamMeta is never null after this, so the getters skip null checks.
        this.streamMeta = streamMeta != null ? streamMeta : new Bundle();
    }

    public String getLanguage() {
        String language = streamMeta.getString("language");
        // A missing or empty language gives "und".
        return TextUtils.isEmpty(language) ? "und" : language;
    }

    /**
     * The stream's title, else "#index, language" as the track lists show it.
     */
    public String getName() {
        String title = streamMeta.getString("title");
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // getInt gives 0 when "index" is absent, e.g. "#0, und".
        return "#" + streamMeta.getInt("index") + ", " + getLanguage();
    }
}
