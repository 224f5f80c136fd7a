/*
 * Callbacks reporting the start of an image load, its bitmap, or its failure.
 */
package ui.callbacks;

import android.graphics.Bitmap;

public interface ImageCallbacks {
    void onError();

    void onImageLoaded(Bitmap bitmap);

    void onStart();
}
