/*
 * A SeekBar laid out and drawn vertically. It swaps the measure specs and measured size, passes
 * swapped sizes to onSizeChanged, and rotates the canvas. The horizontal superclass then works
 * along the view's height. Touch handling is replaced: the finger's Y position sets progress, with
 * the top as max, and the registered listener is called directly. The listener must be set before
 * the first touch, because the down, up and move branches all call it.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekbarVerticalView extends AppCompatSeekBar {
    public SeekBar.OnSeekBarChangeListener seekListener;
    public int lastProgress;

    // Measured with swapped dimensions so the bar runs vertically
    @Override
    public final synchronized void onMeasure(int i, int i2) {
        // The superclass measures with height and width swapped, then the result is swapped back,
        // so its length runs along the view's height.
        super.onMeasure(i2, i);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The rotation turns the horizontal bar upright. Translating by -height brings it back
        // into view, so the bar's start sits at the bottom.
        canvas.rotate(-90.0f);
        canvas.translate((float) (-getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // The superclass sees the view's height as its width, matching the swapped measurement.
        super.onSizeChanged(i2, i, i4, i3);
    }

    @Override
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // The listener is stored here and not given to the superclass. Only this class's
        // onTouchEvent calls it.
        this.seekListener = onSeekBarChangeListener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int i;
        if (!isEnabled()) {
            return false;
        }
        // Actions 0, 1, 2 and 3 are DOWN, UP, MOVE and CANCEL.
        if (motionEvent.getAction() != 0) {
            if (motionEvent.getAction() != 1) {
                if (motionEvent.getAction() != 2) {
                    if (motionEvent.getAction() == 3) {
                        super.onTouchEvent(motionEvent);
                        setPressed(false);
                        setSelected(false);
                    }
                } else {
                    super.onTouchEvent(motionEvent);
                    int max = getMax();
                    float f = getMax();
                    // Top of the view is the maximum, bottom is zero
                    i = max - (int) (motionEvent.getY() * f / getHeight());
                    if (i < 0) {
                        i = 0;
                    }
                    if (i > getMax()) {
                        i = getMax();
                    }
                    setProgress(i);
                    // Only real changes are reported, with fromUser true. setProgress called from
                    // code does not update lastProgress.
                    if (i != this.lastProgress) {
                        lastProgress = i;
                        seekListener.onProgressChanged(this, i, true);
                    }
                    // The current width and height go through the swapping override to the
                    // superclass's size handling.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    setPressed(true);
                    setSelected(true);
                }
            } else {
                seekListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
            }
        } else {
            seekListener.onStartTrackingTouch(this);
            setPressed(true);
            setSelected(true);
        }
        return true;
    }

    public SeekbarVerticalView(Context context) {
        super(context);
        lastProgress = 0;
    }

    public SeekbarVerticalView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        lastProgress = 0;
    }

    public SeekbarVerticalView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        lastProgress = 0;
    }
}
