/*
 * A text view the user drags vertically by touch; it is tinted while held, and text updates are
 * dropped during a drag.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class DragTextView extends AppCompatTextView {

    public float dragOffsetY;
    public boolean isDragging ;

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;

                // The offset between the view's top and the finger keeps the grabbed point under
                // the finger. A view at y 200 touched at raw y 500 gives -300, so moving the
                // finger to 600 places the view at 300.
                dragOffsetY = getY() - event.getRawY();
                setBackgroundColor(Color.parseColor("#60757575"));
                return true;

            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                animate()
                        .y(event.getRawY() + dragOffsetY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
            // Release or cancel clears the tint and the drag flag, so setText works again.
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                isDragging = false;

                return true;
        }

        return false;
    }
    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Text set while dragging is discarded, not queued.
        if (!isDragging) {
            super.setText(text, type);
        }
    }
}
