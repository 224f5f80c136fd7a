/*
 * Wraps an ImageView for an image loader through a weak reference, so a pending request does not
 * keep the view alive. getWidth and getHeight try three sources in turn: the laid-out size, then
 * the layout-params size, then ImageView's private max size read by reflection. The first source
 * is skipped when the param is -2. getScaleMode reports whether the scale type fits the image
 * inside the view. setBitmap and setDrawable only write from the main thread, and return false
 * when called off it or after the view is collected.
 */
package app.image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ImageViewTarget implements ViewTarget {
    /**
     * Once the view is collected, isCleared turns true, both setters return false and the sizes
     * fall back to 0.
     */
    public final WeakReference<View> viewRef;
    /**
     * The shown constructor always sets this to true, so the measured size is consulted unless the
     * layout param is -2.
     */
    public final boolean useLayoutSize;

    public ImageViewTarget(ImageView view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        } else {
            this.viewRef = new WeakReference<>(view);
            this.useLayoutSize = true;
        }
    }

    // Reads one of ImageView's private max size fields; 0 when unset or unreadable.
    public static int getMaxDimension(ImageView view, String fieldName) {
        try {
            // A field missing from the platform's ImageView throws here and is caught below,
            // giving 0.
            Field maxFieldValue = ImageView.class.getDeclaredField(fieldName);
            maxFieldValue.setAccessible(true);
            int value = (Integer) maxFieldValue.get(view);
            // Integer.MAX_VALUE is treated like an unset or negative value and maps to 0, so only
            // a real limit is reported.
            return value > 0 && value < Integer.MAX_VALUE ? value : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getView() {
        return (ImageView) this.viewRef.get();
    }

    @Override
    public boolean setDrawable(Drawable drawable) {
        // Off the main thread nothing is touched and false is returned, so callers must post to
        // the main thread themselves.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = this.viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageDrawable(drawable);
                // The animation is started only after it is attached, so its frames run on the
                // view.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCleared() {
        View view = this.viewRef.get();
        return view == null;
    }

    @Override
    public int getHeight() {
        ImageView imageView = null;
        int candidate = 0;
        View view = this.viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams createdLayoutParamsOnDemand = view.getLayoutParams();
            // With a -2 param the measured height tracks the current content rather than the slot,
            // so it is skipped. Example: params height 300 on a view not yet laid out (height 0)
            // gives 300. Params -1 with height 0 stays at -1, which is ≤ 0, so the code falls
            // through to mMaxHeight.
            if (this.useLayoutSize && createdLayoutParamsOnDemand != null &&
                    createdLayoutParamsOnDemand.height != -2) {
                candidate = view.getHeight();
            }
            if (candidate <= 0 && createdLayoutParamsOnDemand != null) {
                candidate = createdLayoutParamsOnDemand.height;
            }
        }
        // A second lookup of the reference is needed here because this fallback also runs when the
        // view was already collected at the top.
        if (candidate <= 0) {
            imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                candidate = getMaxDimension(imageView, "mMaxHeight");
            }
        }
        return candidate;
    }

    @Override
    public int getId() {
        View view = this.viewRef.get();
        // After the view is collected the id switches to the target's own hash, so it no longer
        // matches requests keyed by the view.
        return view == null ? this.hashCode() : view.hashCode();
    }

    @Override
    public int getWidth() {
        ImageView imageView = null;
        int candidate = 0;
        View view = this.viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams createdLayoutParamsOnDemand = view.getLayoutParams();
            // Same three-step lookup as getHeight, using widths and finally mMaxWidth.
            if (this.useLayoutSize && createdLayoutParamsOnDemand != null &&
                    createdLayoutParamsOnDemand.width != -2) {
                candidate = view.getWidth();
            }
            if (candidate <= 0 && createdLayoutParamsOnDemand != null) {
                candidate = createdLayoutParamsOnDemand.width;
            }
        }
        if (candidate <= 0) {
            imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                candidate = getMaxDimension(imageView, "mMaxWidth");
            }
        }
        return candidate;
    }

    // 1 when the scale type fits the whole image inside the view, 2 otherwise.
    @Override
    public int getScaleMode() {
        ImageView imageView = (ImageView) this.viewRef.get();
        int mode = 2;
        if (imageView != null) {
            // CENTER, CENTER_CROP, MATRIX and a collected view all land on 2.
            switch (imageView.getScaleType()) {
                case FIT_CENTER:
                case FIT_XY:
                case FIT_START:
                case FIT_END:
                case CENTER_INSIDE:
                    mode = 1;
                    break;
                default:
                    break;
            }
        }
        return mode;
    }

    @Override
    public boolean setBitmap(Bitmap bitmap) {
        // The same main-thread and live-view rule as setDrawable applies here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = this.viewRef.get();
            if ( view != null ) {
                ((ImageView) view).setImageBitmap(bitmap);
                return true;
            }
        }
        return false;
    }
}
