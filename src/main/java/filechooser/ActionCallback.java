package filechooser;

import android.net.Uri;

/**
 * The screen a FileChooserDialog hands the chosen file to.
 */
public interface ActionCallback {
    /**
     * Gets a file: scheme Uri built from the chosen file's path.
     */
    void loadSubtitleFile(Uri uri);
}
