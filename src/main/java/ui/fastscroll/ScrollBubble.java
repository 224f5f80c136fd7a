/*
 * Holds the label bubble's state: a size derived from the text size, the label and its measured
 * bounds, the current and dirty bounds, and a fade alpha. FastScroller writes the label, bounds
 * and alpha while dragging. setAlpha and updateTextSize invalidate bubbleBounds on the owning view
 * so that each change repaints.
 */
package ui.fastscroll;

import app.dialog.AppUtils;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import video.player.audio.player.music.extras.secindx.FastRview;

/**
 * The scroll bar bubble
 */
public final class ScrollBubble {

    // Dimensions (px)
    public int radius;
    /**
     * Bubble height in px: dpToPx(88) until updateTextSize sets dpToPx(sp + 20); radius is reset
     * to half of it wherever it changes here.
     */
    public int textHeight;

    // Dynamic
    public String label;

    // Drawing
    public final Path path = new Path();
    public final RectF bubbleRect = new RectF();

    // Dirty rectangles
    public final Rect dirtyRect = new Rect();
    public final Rect tempRect = new Rect();   // scratch
    public final Rect bubbleBounds = new Rect();
    public final Rect textBounds = new Rect();

    // Other
    public final FastRview scroller;
    public final Paint backgroundPaint;
    public final Paint textPaint;
    public final Resources resources;
    public ObjectAnimator fadeAnimator;

    public boolean visible;
    /**
     * Fade level from 0 to 1; FastScroller sets 0 for an empty label or on release, and animates
     * it to 1 when a drag starts.
     */
    public float alpha = 1f;

    public ScrollBubble(Resources resources, FastRview scroller) {
        this.resources = resources;
        this.scroller = scroller;

        textHeight = AppUtils.dpToPx(88);
        radius = textHeight / 2;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts fully transparent; Paint.setColor in FastScroller's constructor replaces this
        // alpha with the colour's own.
        textPaint.setAlpha(0);
        textPaint.setTextSize(AppUtils.dpToPx(56));
    }

    public void updateTextSize(int sp) {
        textPaint.setTextSize(AppUtils.dpToPx(sp));
        textHeight = AppUtils.dpToPx(20+sp);
        radius = textHeight / 2;
        scroller.invalidate(bubbleBounds);
    }

    /** Read and written by the "alpha" fade animation. */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        scroller.invalidate(bubbleBounds);
    }
}
