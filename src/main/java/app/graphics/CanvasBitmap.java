/*
 * Holds a canvas, its bitmap and a scale factor together.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class CanvasBitmap
{
    public Canvas canvas;
    public Bitmap bitmap;
    public float scale;
}
