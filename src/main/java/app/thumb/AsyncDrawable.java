/*
 * Empty bitmap drawable carrying a weak reference to its VideoThumbnailTask, which onResult there
 * checks before setting the ImageView's bitmap.
 */
package app.thumb;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class AsyncDrawable extends BitmapDrawable {
    public final WeakReference taskRef;

    public AsyncDrawable(Resources resources, VideoThumbnailTask videoThumbnailTask) {
        super(resources);
        this.taskRef = new WeakReference(videoThumbnailTask);
    }
}
