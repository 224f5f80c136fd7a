/*
 * Draws a bitmap clipped to a rounded rectangle that fills the drawable's bounds. The constructor
 * wraps the bitmap in a clamped shader on an anti-aliased paint. Each bounds change rescales that
 * shader to the new size, and draw then fills a rounded rectangle with it.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedBitmapDrawable extends Drawable {
	public final float cornerRadius;
	public final RectF destRect = new RectF();
	public final Paint paint;
	public final BitmapShader shader;
	public final RectF srcRect;

	public RoundedBitmapDrawable(Bitmap bitmap) {
		// This radius is far beyond half of most view sizes, so the corners meet. The shape drawn
		// becomes a circle for square bounds and a pill for other bounds.
		this.cornerRadius = 1000;
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		this.srcRect = new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setShader(this.shader);
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawRoundRect(this.destRect, this.cornerRadius, this.cornerRadius, this.paint);
	}

	// PixelFormat.TRANSLUCENT
	@Override
	public final int getOpacity() {
		return -3;
	}

	@Override
	public final void onBoundsChange(Rect rect) {
		super.onBoundsChange(rect);
		this.destRect.set(0.0f, 0.0f, (float) rect.width(), (float) rect.height());
		Matrix matrix = new Matrix();
		// FILL scales each axis on its own and does not keep the aspect ratio. For example, a
		// 200x100 bitmap in 100x100 bounds is scaled by 0.5 horizontally and 1 vertically.
		matrix.setRectToRect(this.srcRect, this.destRect, Matrix.ScaleToFit.FILL);
		this.shader.setLocalMatrix(matrix);
	}

	@Override
	public final void setAlpha(int i) {
		this.paint.setAlpha(i);
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		this.paint.setColorFilter(colorFilter);
	}
}
