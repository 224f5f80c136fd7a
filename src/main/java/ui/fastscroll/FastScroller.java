/*
 * Holds the state for a RecyclerView fast-scroll thumb and its label bubble. The constructor reads
 * colours and timing from the view's styled attributes, registers a ScrollFadeListener and
 * schedules the first auto-hide. handleTouch takes each touch event and turns a vertical drag on
 * the thumb into a scrollToPositionWithOffset jump. It then asks a SectionIndexer adapter for a
 * label and places the ScrollBubble beside the thumb. setThumbPosition and setOffsetX move the
 * thumb and invalidate either the columns it covers or the whole view; bubble, thumbPosition and
 * touchOffset are public, shared state.
 */
package ui.fastscroll;

import app.dialog.AppUtils;
import app.storage.DelayedAction;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;
import video.player.audio.player.music.extras.secindx.FastRview;

public final class FastScroller {

    public final int thumbHeight;
    public final int thumbWidth;
    public final int touchSlop;
    /**
     * Distance kept between the finger and the thumb's top while dragging: set on ACTION_DOWN,
     * adjusted when a drag starts, reset to 0 on ACTION_UP or ACTION_CANCEL.
     */
    public int dragOffset;

    public final Paint thumbPaint;
    public final Paint trackPaint;

    /**
     * Starts at (-1, -1), so the first setThumbPosition call gets past its unchanged-position
     * check unless it is passed those exact values.
     */
    public final Point thumbPosition = new Point(-1, -1);
    /**
     * x shifts the thumb column sideways and is the value the offsetX animation drives; y shifts
     * the column's top and bottom in setThumbPosition.
     */
    public final Point touchOffset = new Point(0,0);
    public final Rect touchRect = new Rect();  // scratch
    public final Rect oldRect = new Rect();
    public final Rect newRect = new Rect();    // scratch

    public final FastRview recyclerView;
    /**
     * Created by ScrollFadeListener and kept here so a new show animation can cancel one that is
     * still running.
     */
    public ObjectAnimator showAnimator;

    public final ScrollBubble bubble;

    /**
     * Milliseconds, as passed to postDelayed; replaced by the fastScrollHideDelay attribute.
     */
    public int hideDelay = 1500;
    public boolean autoHide = true;
    public boolean showOnScroll = true;

    /**
     * True from the move that passes the system touch slop over the thumb until ACTION_UP or
     * ACTION_CANCEL; moves scroll the list only while it is true.
     */
    public boolean dragging;
    /**
     * Set true by ScrollFadeListener when it starts the show animation, so later scroll events do
     * not restart it.
     */
    public boolean visible;

    /**
     * Each post of this runnable in the shown code follows a removeCallbacks, so reposting
     * restarts the delay instead of queuing a second run.
     */
    public final DelayedAction hideRunnable;

    public FastScroller(Context context, FastRview rv, AttributeSet attrs) {
        Resources res = context.getResources();
        recyclerView = rv;

        // Prepare bubble and handle drawing
        bubble = new ScrollBubble(res, rv);

        // The bubble exists before the attribute block because the colours and text size read
        // there are written into its paints.
        Rect bubbleBounds = bubble.bubbleBounds;

        /// DIMENSIONS
        thumbHeight = AppUtils.dpToPx(35);
        thumbWidth = AppUtils.dpToPx(5);
        // Used as the inset in handleTouch; Rect.inset grows a rectangle for a negative value,
        // which widens the area that can start a drag beyond the drawn thumb.
        touchSlop = AppUtils.dpToPx(-30);

        /// FILLS
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /// ATTRS
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FastRview, 0, 0);
        // Any failure while reading attributes is printed, and the paints keep whatever was set
        // before it; finally always recycles the TypedArray, which must not be used after that.
        try {
            autoHide = ta.getBoolean(R.styleable.FastRview_fastScrollAutoHide, true);
            showOnScroll = ta.getBoolean(R.styleable.FastRview_fastScrollShowOnScroll, true);
            // A plain integer, used as milliseconds when posting hideRunnable.
            hideDelay = ta.getInteger(R.styleable.FastRview_fastScrollHideDelay, 1500);
            int trackColor = ta.getColor(R.styleable.FastRview_fastScrollTrackColor, 520093696);
            int thumbColor = ta.getColor(R.styleable.FastRview_fastScrollThumbColor, Color.BLACK);
            int bubbleColor = ta.getColor(R.styleable.FastRview_fastScrollPopupBgColor, Color.BLACK);
            int bubbleTextColor = ta.getColor(R.styleable.FastRview_fastScrollPopupTextColor, Color.WHITE);
            // Passed to updateTextSize, which sets the text size to dpToPx of this value and the
            // bubble height to dpToPx of it plus 20; the default 38 gives dpToPx(38) and
            // dpToPx(58).
            int bubbleTextSize = ta.getInt(R.styleable.FastRview_fastScrollPopupTextSize, 38);

            trackPaint.setColor(trackColor);
            thumbPaint.setColor(thumbColor);
            bubble.backgroundPaint.setColor(bubbleColor);
            bubble.scroller.invalidate(bubbleBounds);
            bubble.textPaint.setColor(bubbleTextColor);
            bubble.scroller.invalidate(bubbleBounds);
            bubble.updateTextSize(bubbleTextSize);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }

        // Built before the scroll listener is registered, since that listener posts and removes it
        // on every scroll.
        hideRunnable = new DelayedAction(12,this);
        rv.addOnScrollListener(new ScrollFadeListener(this));

        // Posts the first hide so it runs hideDelay ms after construction even if the list is
        // never scrolled.
        if(autoHide) {
            View view = recyclerView;
            if (view != null) {
                view.removeCallbacks(hideRunnable);
                view.postDelayed(hideRunnable, hideDelay);
            }
        }
    }

    /**
     * x and y are tested against the thumb rectangle, event.getY() is the current finger position,
     * and offset enters dragOffset when a drag starts. DOWN only records where on the thumb the
     * finger landed. MOVE starts a drag once the finger passes the touch slop and then scrolls on
     * every move; UP and CANCEL end the drag.
     */
    public void handleTouch(int x, int y, MotionEvent event, int offset) {
        FastRview rv = recyclerView;

        // Handles dragging of the scroll thumb

        ViewConfiguration config = ViewConfiguration.get(rv.getContext());
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit rectangle is rebuilt from thumbPosition on each event, because
                // setThumbPosition can move the thumb between events.
                touchRect.set(thumbPosition.x, thumbPosition.y,
                        thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
                touchRect.inset(touchSlop, touchSlop);
                if (touchRect.contains(x, y)) {
                    // Offset of the finger below the thumb top; a thumb top of 400 and a touch at
                    // 420 give 20.
                    dragOffset = y - thumbPosition.y;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int py = (int) event.getY();
                if (!dragging) {
                    touchRect.set(thumbPosition.x, thumbPosition.y,
                            thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
                    touchRect.inset(touchSlop, touchSlop);
                    if (touchRect.contains(x, y)) {
                        // A drag starts only when the event's y is more than the display-scaled
                        // system touch slop away from y; smaller moves count as a tap.
                        if (Math.abs(py - y) > config.getScaledTouchSlop()) {

                            // Drag started
                            rv.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                            // From here on, each move runs the scroll branch below; the parent was
                            // told not to intercept, so it cannot take the gesture mid-drag.
                            dragging = true;

                            // If the down landed on the thumb, this makes dragOffset (y − thumb
                            // top) + offset − y = offset − thumb top, so below py − dragOffset
                            // equals py − offset + thumb top.
                            dragOffset += offset - y;

                            // Handle bubble
                            if (!bubble.visible) {
                                // visible is set before animating so later moves in the same drag
                                // skip this block; a running fade is cancelled so two animators
                                // never drive alpha at once.
                                bubble.visible = true;
                                if (bubble.fadeAnimator != null) {
                                    bubble.fadeAnimator.cancel();
                                }
                                // A single target value animates from the current alpha to 1
                                // through ScrollBubble.setAlpha, which invalidates the bubble area
                                // on each frame.
                                bubble.fadeAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1f);
                                bubble.fadeAnimator.setDuration(200);
                                bubble.fadeAnimator.start();
                            }
                        }
                    }
                }
                if (dragging) {
                    // Travel available to the thumb's top edge; a 1000 px list with a 100 px thumb
                    // gives 900.
                    int scrollbarHeight = rv.getHeight() - thumbHeight;
                    int top = 0;
                    int bottom = scrollbarHeight;
                    // Calculate the dy offset
                    py = py - dragOffset;
                    // Clamps the thumb top into 0..scrollbarHeight and scales it to 0..1; with 900
                    // px of travel, py 450 gives 0.5 and any negative py gives 0.
                    float ratio = (float) (Math.max(top, Math.min(bottom, py)) - top) / (bottom - top);

                    // Update the scroll position
                    String sectionLabel = "";
                    // Reused SectionInfo that updateFirstChildInfo fills; its height is taken as
                    // the height of every row below.
                    SectionInfo siOut = rv.firstChildInfo;
                    int scrollY;

                    // A null adapter, a zero row height or any other exception is printed and
                    // skips the jump, leaving sectionLabel empty so the bubble is hidden.
                    try {
                        RecyclerView.Adapter adapter = rv.getAdapter();
                        int itemCount = adapter.getItemCount();
                        int spanCount = 1;
                        if (itemCount != 0) {
                            if (rv.getLayoutManager() instanceof GridLayoutManager) {
                                GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
                                spanCount = glm.getSpanCount();
                                // Grids are measured in rows, so 10 items in 3 spans give
                                // ceil(10/3) = 4 rows; spanCount is multiplied back in when
                                // picking the adapter position.
                                itemCount = (int) Math.ceil((double) itemCount / spanCount);
                            }

                            // Stops any running fling so it does not keep moving the list after
                            // the jump.
                            rv.stopScroll();
                            rv.updateFirstChildInfo(siOut);

                            // Scrollable range is the total content height minus the visible
                            // height; 50 rows of 100 px, no padding and a 1000 px view give 4000.
                            scrollY = (rv.getPaddingTop() + siOut.height * itemCount + rv.getPaddingBottom() - rv.getHeight());
                            // With span 1 and ratio 0.33, 4000 becomes 1320, which scrolls to
                            // position 13 with that item raised by 1320 % 100 = 20 px. The cast
                            // accepts GridLayoutManager too, as it extends LinearLayoutManager.
                            scrollY = (int) (scrollY * ratio);
                            ((LinearLayoutManager) (rv.getLayoutManager())).scrollToPositionWithOffset(spanCount * scrollY / siOut.height, -(scrollY % siOut.height));
                            // Labels the same adapter position that was scrolled to the top;
                            // adapters that are not SectionIndexers leave the label empty.
                            if (rv.getAdapter() instanceof SectionIndexer) {
                                sectionLabel = ((SectionIndexer) rv.getAdapter()).getSectionLabel(spanCount * scrollY / siOut.height);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null label skips the bubble update entirely, while an empty one sets alpha
                    // to 0.
                    if (sectionLabel != null) {
                        ScrollBubble bubble = this.bubble;
                        // Update the bubble text
                        if (!sectionLabel.equals(bubble.label)) {
                            // Text is measured only when the label changes; the right edge is then
                            // replaced with measureText's advance width instead of the tight ink
                            // bounds.
                            bubble.label = sectionLabel;
                            Paint bubbleText = bubble.textPaint;
                            int textLength = sectionLabel.length();
                            bubbleText.getTextBounds(sectionLabel, 0, textLength, bubble.textBounds);
                            bubble.textBounds.right = (int) (bubble.textBounds.left + bubbleText.measureText(sectionLabel));
                        }
                        bubble.alpha = sectionLabel.isEmpty() ? 0 : 1;

                        // Invalidate the bubble area
                        bubble.scroller.invalidate(bubble.bubbleBounds);
                    }
                    // Update the fastscroller section name
                    py = thumbPosition.y;
                    // The bubble follows the thumb's current y; dirtyRect first takes the old
                    // bounds so the union below covers both the old and the new area.
                    ScrollBubble bubble = this.bubble;
                    bubble.dirtyRect.set(bubble.bubbleBounds);
                    if (bubble.alpha > 0 && !TextUtils.isEmpty(bubble.label)) {
                        FastScroller scroller = rv.fastScroller;
                        int handleOffset = scroller.thumbWidth;
                        // textPadding is half the gap between bubble height and text height; the
                        // width is at least the height, and longer labels grow to their width plus
                        // that padding on each side.
                        int textPadding = (bubble.textHeight - bubble.textBounds.height()) / 2;
                        int textWidth = bubble.textHeight;
                        textWidth = Math.max(textWidth, textPadding * 2 + bubble.textBounds.width());
                        // The bubble sits two thumb widths in from the left edge in RTL layouts
                        // and from the right edge otherwise.
                        if (AppUtils.isRtl(bubble.resources)) {
                            bubble.bubbleBounds.left = scroller.thumbWidth * 2;
                            bubble.bubbleBounds.right = bubble.bubbleBounds.left + textWidth;
                        } else {
                            bubble.bubbleBounds.right = rv.getWidth() - scroller.thumbWidth * 2;
                            bubble.bubbleBounds.left = bubble.bubbleBounds.right - textWidth;
                        }
                        // Puts the bubble's bottom at the thumb's centre and then clamps it to
                        // stay thumbWidth inside the view; thumb y 20, thumbHeight 50 and
                        // textHeight 100 give −55, raised to thumbWidth.
                        bubble.bubbleBounds.top = py - bubble.textHeight + scroller.thumbHeight / 2;
                        bubble.bubbleBounds.top = Math.max(handleOffset, Math.min(bubble.bubbleBounds.top, rv.getHeight() - handleOffset - bubble.textHeight));
                        bubble.bubbleBounds.bottom = bubble.bubbleBounds.top + bubble.textHeight;
                    } else {
                        // With no label the bounds are emptied, so only the area the bubble left
                        // is repainted.
                        bubble.bubbleBounds.setEmpty();
                    }
                    bubble.dirtyRect.union(bubble.bubbleBounds);

                    rv.invalidate(bubble.dirtyRect);
                }
                return;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on every UP or CANCEL so the next gesture starts from its own DOWN.
                dragOffset = 0;
                if (dragging) {
                    // Hides the bubble at once without a fade and ends the drag.
                    bubble.alpha = 0;
                    dragging = false;
                    bubble.scroller.invalidate(bubble.bubbleBounds);
                }
                break;
        }
    }

    /**
     * Invalidates the full-height column under the old thumb and under the new one, both shifted
     * by touchOffset, so the area the thumb left and its new place both repaint; an unchanged
     * position returns without invalidating. Here top holds the column's left x.
     */
    public void setThumbPosition(int x, int y) {
        // Thumb positions are absolute
        if (thumbPosition.x == x && thumbPosition.y == y) {
            return;
        }
        int top = thumbPosition.x + touchOffset.x;
        int bottom = recyclerView.getHeight() + touchOffset.y;
        oldRect.set(top, touchOffset.y, top + thumbWidth, bottom);

        thumbPosition.set(x, y);

        top = thumbPosition.x + touchOffset.x;
        bottom = recyclerView.getHeight() + touchOffset.y;
        newRect.set(top, touchOffset.y, top + thumbWidth, bottom);

        oldRect.union(newRect);
        recyclerView.invalidate(oldRect);
    }


    /** Read and written by the "offsetX" animations that slide the thumb in and out. */
    public int getOffsetX() {
        return touchOffset.x;
    }

    /**
     * Each animation frame invalidates the whole view, since the thumb column moves sideways.
     */
    public void setOffsetX(int x) {
        touchOffset.x = x;
        recyclerView.invalidate();
    }
}
