package player.track;

import android.os.Bundle;

/**
 * Read access to a stream's metadata bundle for the media info dialog.
 */
public class StreamMetadata {
    public final Bundle meta;

    public StreamMetadata(Bundle meta) {
        this.meta = meta;
    }

    public String getString(String key) {
        String value = meta == null ? null : meta.getString(key);
        // A null bundle and a missing key both read as "N/A".
        return value == null ? "N/A" : value;
    }
}
