/*
 * Contract an image loader uses to identify, size and fill a display target; the setters report
 * whether the image was applied.
 */
package app.image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewTarget {
    int getId();

    int getHeight();

    int getWidth();

    int getScaleMode();

    boolean isCleared();

    View getView();

    boolean setBitmap(Bitmap bitmap);

    boolean setDrawable(Drawable drawable);
}
