/*
 * An image view that clips its whole drawing area to a rounded rectangle with a fixed 100-pixel
 * corner radius. On each draw it rebuilds one reused Path and clips the canvas to it before the
 * superclass draws the image.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectCornerImageViewWidget extends AppCompatImageView {
    public final Path clipPath;
    /**
     * In raw pixels, not dp, so the visible rounding changes with screen density.
     */
    public final float cornerRadius;

    public RoundRectCornerImageViewWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.cornerRadius = 100.0f;
        this.clipPath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        // The path is reused across draws. Without the reset, each frame would add another
        // rectangle to it.
        this.clipPath.reset();
        this.clipPath.addRoundRect(rectF, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.clipPath(this.clipPath);
        super.onDraw(canvas);
    }

    public RoundRectCornerImageViewWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.cornerRadius = 100.0f;
        this.clipPath = new Path();
    }
}
