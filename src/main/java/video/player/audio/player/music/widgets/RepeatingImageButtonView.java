/*
 * An image button that reports held long presses to a RepeatListener. A long press records the
 * start time, resets the count and posts repeatRunnable. Releasing it by touch or by the centre or
 * enter key removes that runnable and sends one last report with count -1. Then pressStartTime
 * goes back to 0, which marks that no press is active.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import app.storage.DelayedAction;

import ui.RepeatListener;

public class RepeatingImageButtonView extends AppCompatImageButton {
    public static final int DEFAULT_STATE;
    /**
     * Uptime in milliseconds when the current long press began, or 0 when none is active. Both
     * release handlers test it so that the final report is sent once per long press, and never
     * after a short tap.
     */
    public long pressStartTime;
    /**
     * Reset to 0 by each long press, so the first non-final report carries 0, the next 1, and so
     * on.
     */
    public int repeatCount;
    public RepeatListener repeatListener;
    public long repeatInterval = 500;
    public final DelayedAction repeatRunnable = new DelayedAction(8, this);

    static {
        DEFAULT_STATE = 0;
    }

    public RepeatingImageButtonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.imageButtonStyle);
    }

    /**
     * Elapsed time is measured from pressStartTime. A press at 10000 ms reported at 11500 ms gives
     * 1500. With no listener nothing is reported and the count does not advance.
     */
    public final void dispatchRepeat(boolean released) {
        int i;
        long now = SystemClock.elapsedRealtime();
        RepeatListener listener = this.repeatListener;
        if (listener != null) {
            long startTime = this.pressStartTime;
            long elapsed = now - startTime;
            // A final call after release reports -1 instead of a repeat count
            if (released) {
                i = -1;
            } else {
                i = this.repeatCount;
                this.repeatCount = i + 1;
            }
            listener.onRepeat(this, elapsed, i);
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key codes 23 and 66 are DPAD_CENTER and ENTER. They are always reported as handled.
        if (i == 23 || i == 66) {
            super.onKeyDown(i, keyEvent);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (i == 23 || i == 66) {
            // The pending runnable is removed before the final report, so no repeat can arrive
            // after the -1 call.
            removeCallbacks(this.repeatRunnable);
            if (this.pressStartTime != 0) {
                dispatchRepeat(true);
                this.pressStartTime = 0;
            }
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 1 is ACTION_UP.
        if (motionEvent.getAction() == 1) {
            removeCallbacks(this.repeatRunnable);
            if (this.pressStartTime != 0) {
                dispatchRepeat(true);
                this.pressStartTime = 0;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean performLongClick() {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot skew the elapsed
        // times.
        this.pressStartTime = SystemClock.elapsedRealtime();
        this.repeatCount = 0;
        // Returning true consumes the long click, so no normal long-click handling follows.
        post(this.repeatRunnable);
        return true;
    }

    public RepeatingImageButtonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Focusable so that key events reach onKeyDown and onKeyUp; long-clickable so that
        // performLongClick fires.
        setFocusable(true);
        setLongClickable(true);
    }
}
