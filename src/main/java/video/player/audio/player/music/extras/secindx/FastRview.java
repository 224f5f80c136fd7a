/*
 * RecyclerView that draws its own fast-scroll track, thumb and section bubble, and routes touches
 * to a FastScroller. On each draw, dispatchDraw measures the first visible child with
 * updateFirstChildInfo, estimates the scrolled offset from a uniform row height, and gives the
 * thumb position to the scroller before painting it. Touches arrive through the view's own
 * registration as an item touch listener and go to handleTouch, which claims the gesture while the
 * scroller reports dragging. The scroller's thumb position, offsets, paints and bubble are the
 * state both paths share.
 */
package video.player.audio.player.music.extras.secindx;

import app.dialog.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.fastscroll.FastScroller;
import ui.fastscroll.ScrollBubble;
import ui.fastscroll.SectionInfo;

public class FastRview extends RecyclerView implements RecyclerView.OnItemTouchListener  {
    /**
     * Reused on every draw so no SectionInfo is allocated per frame.
     */
    public final SectionInfo firstChildInfo;
    public final FastScroller fastScroller;
    public int lastTouchY;
    public int touchStartX;
    public int touchStartY;

    public FastRview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastRview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.firstChildInfo = new SectionInfo();
        this.fastScroller = new FastScroller(context, this, attrs);
    }

    /**
     * Needs an adapter; dispatchDraw calls it only after checking for one. All three fields stay
     * -1 when the list is empty or nothing is laid out, which dispatchDraw reads as a hidden
     * thumb.
     */
    public final void updateFirstChildInfo(SectionInfo info) {
        info.position = -1;
        info.top = -1;
        info.height = -1;
        if (getAdapter().getItemCount() != 0) {
            if (getChildCount() == 0)
                return;
            View view = getChildAt(0);
            info.position = getChildAdapterPosition(view);
            // For grids the adapter position becomes a row index, e.g. position 7 with 3 spans is
            // row 2, matching the row count used in dispatchDraw.
            if (getLayoutManager() instanceof GridLayoutManager)
                info.position /=((GridLayoutManager) getLayoutManager()).getSpanCount();
            info.top = getLayoutManager().getDecoratedTop(view);
            info.height = view.getHeight();
        }
    }

    /**
     * Start coordinates are kept from DOWN so every later call passes the same origin; the last
     * argument is the current Y on DOWN and MOVE and the last seen Y on UP and CANCEL. Returns the
     * scroller's dragging flag, so the view intercepts the gesture only while the thumb is held.
     */
    public final boolean handleTouch(MotionEvent event) {
        int _actionMasked = event.getAction();
        int _x = (int) event.getX();
        int _y = (int) event.getY();
        switch (_actionMasked) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.touchStartX = _x;
                this.lastTouchY = _y;
                this.touchStartY = _y;
                this.fastScroller.handleTouch(_x, _y, event, _y);
                break;
            case MotionEvent.ACTION_UP:
                this.fastScroller.handleTouch(this.touchStartX, this.touchStartY, event, this.lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                this.lastTouchY = _y;
                this.fastScroller.handleTouch(this.touchStartX, this.touchStartY, event, _y);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.fastScroller.handleTouch(this.touchStartX, this.touchStartY, event, this.lastTouchY);
                break;
        }
        return this.fastScroller.dragging;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getAdapter() != null) {
            int _i = getAdapter().getItemCount();
            if (getLayoutManager() instanceof GridLayoutManager)
                _i = (int) Math.ceil((double) _i / ((GridLayoutManager) getLayoutManager()).getSpanCount());
            if (_i == 0) {
                this.fastScroller.setThumbPosition(-1, -1);
            } else {
                SectionInfo childInfo = this.firstChildInfo;
                updateFirstChildInfo(childInfo);
                if (childInfo.position < 0) {
                    this.fastScroller.setThumbPosition(-1, -1);
                } else {
                    int firstChildHeight = childInfo.height;
                    int recyclerViewHeight = getHeight();
                    // Estimates content height by assuming every row is as tall as the first
                    // visible one.
                    int totalListWeight = firstChildHeight * _i + getPaddingTop();
                    int scrollableWeight = totalListWeight + getPaddingBottom() - recyclerViewHeight;
                    int v = getHeight() - this.fastScroller.thumbHeight;
                    // Content that fits inside the view hides the thumb.
                    if (scrollableWeight <= 0) {
                        this.fastScroller.setThumbPosition(-1, -1);
                    } else {
                        // Scrolled distance over scrollable distance, scaled to the thumb's
                        // travel. Example: rows 100 tall, 20 rows, no padding and a view 500 tall
                        // give scrollable 1500; first row 5 with top -40 gives 540 scrolled; with
                        // a 50 px thumb the travel is 450, so thumbTop is 540 / 1500 * 450 = 162.
                        int thumbTop = (int) ((float) (childInfo.position * childInfo.height + getPaddingTop() - childInfo.top) / scrollableWeight * v);
                        FastScroller scroller = this.fastScroller;
                        // The thumb sits on the left edge in right-to-left layouts and on the
                        // right edge otherwise.
                        int thumbLeft = AppUtils.isRtl(getResources()) ? 0 : getWidth() - this.fastScroller.thumbWidth;
                        scroller.setThumbPosition(thumbLeft, thumbTop);
                    }
                }
            }
        }
        final Point thumbPosition = this.fastScroller.thumbPosition;
        // A negative coordinate is the hidden-thumb marker set above, so nothing is drawn.
        if (thumbPosition.x < 0 || thumbPosition.y < 0)
            return;
        Point thumbOfset = this.fastScroller.touchOffset;
        int i = this.fastScroller.thumbHeight / 2;
        float f3 = (thumbPosition.x + thumbOfset.x) + 5;
        float f4 = thumbOfset.y;
        float f5 = ((thumbPosition.x + thumbOfset.x) + this.fastScroller.thumbWidth) - 5;
        int scrollerHeight = this.fastScroller.recyclerView.getHeight();
        // The track is 5 px narrower than the thumb on each side and runs from half a thumb height
        // below the top to half a thumb height above the bottom, the range of the thumb's centre;
        // track and thumb are both shifted by touchOffset.
        canvas.drawRect(f3, i + f4, f5, scrollerHeight + thumbOfset.y - i, this.fastScroller.trackPaint);
        float f6 = thumbPosition.x + thumbOfset.x;
        f4 = thumbPosition.y + thumbOfset.y;
        float f7 = thumbPosition.x + thumbOfset.x + this.fastScroller.thumbWidth;
        float f8 = thumbPosition.y + thumbOfset.y + this.fastScroller.thumbHeight;
        canvas.drawRect(f6, f4, f7, f8, this.fastScroller.thumbPaint);
        if (this.fastScroller.bubble.visible) {
            ScrollBubble label = this.fastScroller.bubble;
            if (label.alpha > 0.0F && !TextUtils.isEmpty(label.label)) {
                // The bubble is drawn in its own coordinates; restoring to the saved count undoes
                // the translation afterwards.
                i = canvas.save();
                canvas.translate((label.bubbleBounds).left, (label.bubbleBounds).top);
                label.tempRect.set(label.bubbleBounds);
                label.tempRect.offsetTo(0, 0);
                label.path.reset();

                label.bubbleRect.set(label.tempRect);
                // Corner radii go top-left, top-right, bottom-right, bottom-left, so the
                // bottom-left corner is square in right-to-left layouts and the bottom-right
                // corner otherwise.
                if (AppUtils.isRtl(label.resources)) {
                    label.path.addRoundRect(label.bubbleRect, new float[]{label.radius, label.radius,
                                                    label.radius, label.radius, label.radius,
                                                    label.radius, 0.0F, 0.0F}, android.graphics.Path.Direction.CW);
                } else
                    label.path.addRoundRect(label.bubbleRect, new float[]{label.radius, label.radius,
                                                    label.radius, label.radius, 0.0F, 0.0F,
                                                    label.radius, label.radius}, android.graphics.Path.Direction.CW);
                // The bubble's alpha from 0 to 1 maps to a paint alpha of 0 to 255 for both
                // background and text.
                label.backgroundPaint.setAlpha((int) (label.alpha * 255.0F));
                label.textPaint.setAlpha((int) (label.alpha * 255.0F));
                canvas.drawPath((label.path), label.backgroundPaint);
                // Text is centred horizontally, with its baseline at the bottom of a text box
                // centred vertically in the bubble.
                canvas.drawText(label.label, ((label.bubbleBounds).width() - label.textBounds.width()) / 2, (label.bubbleBounds).height() - ((label.bubbleBounds).height() - label.textBounds.height()) / 2, label.textPaint);
                canvas.restoreToCount(i);
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Touch handling is registered here, so it depends on the view being inflated from a
        // layout.
        addOnItemTouchListener(this);
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {}

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Once intercepted, the rest of the gesture arrives here and still goes through
        // handleTouch, so the scroller sees MOVE and UP.
        handleTouch(event);
    }

}
