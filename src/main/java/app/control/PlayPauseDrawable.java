/*
 * Draws a two-bar icon whose shape and rotation follow progress, which the animator from
 * createAnimator drives through PROGRESS_PROPERTY. onBoundsChange derives the sizes, and draw
 * reuses them to rebuild both bar paths on each frame. After an animation runs to its end,
 * progress is 1 exactly when checked is true, because AnimatorEndListener flips checked once the
 * animator stops.
 */
package app.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.StringUtils;

public final class PlayPauseDrawable extends Drawable {

    /**
     * Routes animator reads and writes to progress. Each write invalidates the drawable, so every
     * animation step is redrawn.
     */
    public static final SwitchableProperty PROGRESS_PROPERTY = new SwitchableProperty(Float.class, "progress", 0);

    public final Path firstPath = new Path();

    public final Path secondPath = new Path();

    public final Paint paint = new Paint();

    public final RectF bounds = new RectF();

    public float progress;

    public float width;

    public float height;

    public float gapWidth;

    public float barHeight;

    public float offsetX;
    public boolean checked;

    public static float interpolate(float f, float f2, float f3) {
        return StringUtils.lerp(f2, f, f3, f);
    }

    public PlayPauseDrawable(Context context) {
        context.getResources();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
    }

    @Override
    public final void draw(Canvas canvas) {
        this.firstPath.rewind();
        this.secondPath.rewind();
        float g = interpolate(this.offsetX, 0.0f, this.progress);
        float g2 = interpolate(this.gapWidth, this.barHeight / 2.0f, this.progress);
        float g3 = interpolate(0.0f, g2, this.progress);
        // Each bar's base is g2 wide, with a gap of g between the bars. The pair therefore spans
        // g4 = 2·g2 + g, and the second bar starts at g5 = g + g2.
        float g4 = (g2 * 2.0f) + g;
        float g5 = g + g2;
        float g6 = interpolate(g4, g5, this.progress);
        this.firstPath.moveTo(0.0f, 0.0f);
        this.firstPath.lineTo(g3, -this.barHeight);
        this.firstPath.lineTo(g2, -this.barHeight);
        this.firstPath.lineTo(g2, 0.0f);
        this.firstPath.close();
        this.secondPath.moveTo(g5, 0.0f);
        this.secondPath.lineTo(g5, -this.barHeight);
        this.secondPath.lineTo(g6, -this.barHeight);
        this.secondPath.lineTo(g4, 0.0f);
        this.secondPath.close();
        canvas.save();
        canvas.translate(interpolate(0.0f, this.barHeight / 8.0f, this.progress), 0.0f);
        // f measures progress from the rest state. A checked drawable animates progress from 1
        // down to 0, so 1 - progress climbs the way progress does when unchecked. The angle's
        // endpoints are 0 and 90 degrees, or 90 and 180 when checked.
        float f = this.checked ? 1.0f - this.progress : this.progress;
        float f2 = 0.0f;
        if (this.checked) {
            f2 = 90.0f;
        }
        canvas.rotate(interpolate(f2, f2 + 90.0f, f), this.width / 2.0f, this.height / 2.0f);
        // The paths rise from y = 0 to -barHeight, so this centers the pair horizontally over its
        // width g4 and puts the bars' base barHeight/2 below the center.
        canvas.translate((this.width / 2.0f) - (g4 / 2.0f), (this.height / 2.0f) + (this.barHeight / 2.0f));
        canvas.drawPath(this.firstPath, this.paint);
        canvas.drawPath(this.secondPath, this.paint);
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void onBoundsChange(Rect bounds2) {
        super.onBoundsChange(bounds2);
        this.bounds.set(bounds2);
        this.width = this.bounds.width();
        this.height = this.bounds.height();
        this.gapWidth = this.width / 10.0f;
        this.barHeight = this.height * 0.45f;
        this.offsetX = this.width / 8.0f;
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Runs progress from 0 to 1 when unchecked and from 1 to 0 when checked. The end listener then
     * flips checked, so the next call starts from the matching end.
     */
    public final ObjectAnimator createAnimator() {
        float[] fArr = new float[2];
        fArr[0] = this.checked ? 1.0f : 0.0f;
        fArr[1] = this.checked ? 0.0f : 1.0f;
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, fArr);
        ofFloat.addListener(new AnimatorEndListener(0, this));
        return ofFloat;
    }
}
