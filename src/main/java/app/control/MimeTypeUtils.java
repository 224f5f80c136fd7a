package app.control;

import java.net.URLConnection;

/** The MIME type a file name stands for, or null when its extension is unknown. */
public final class MimeTypeUtils {
    public static String getMimeType(String fileName) {
        // Judged by the name's extension only; the file is never read.
        return URLConnection.guessContentTypeFromName(fileName);
    }
}
