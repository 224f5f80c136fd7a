/*
 * Draws all its children through the translation and scale held in matrix, so the content can be
 * zoomed and panned as one. Each constructor builds a scale detector and a gesture detector around
 * listener objects that hold this view. dispatchDraw applies the matrix, getZoomPercent reports it
 * and resetZoom returns it to identity.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import ui.gesture.GestureHandler;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public class BigframeView extends FrameLayout {
    public ScaleGestureDetector scaleDetector;
    public GestureDetectorCompat gestureDetector;
    public float baseScale=1f;
    public final PointF lastTouch = new PointF();
    public final PointF startTouch = new PointF();
    public float currentScale=1f;
    public boolean isDragging;
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public final BigframeScaleListener scaleListener=new BigframeScaleListener(this);
    public final GestureHandler gestureListener = new GestureHandler(2, this);
    public boolean isScaling = false,isFlinging = false;
    public boolean locked = false;
    public BigframeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    public BigframeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestures(context);
    }
    public BigframeView(ActivityEventBusPermissionAdsVideoPlayer activityEventBusPermissionAdsVideoPlayer2) {
        super(activityEventBusPermissionAdsVideoPlayer2);
        setupGestures(activityEventBusPermissionAdsVideoPlayer2);
    }
    public final int getZoomPercent() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // This works out to scale times baseScale times 100, truncated and then clamped to 25
        // through 500. For example, scale 1.5 with baseScale 1 gives 150, while scale 0.1 gives 10
        // and reports 25.
        int zoomPercent = (int) (scale * baseScale / 5.0F * 500.0F);
        int maxZoomPercent = 500;
        zoomPercent = (zoomPercent > maxZoomPercent) ? maxZoomPercent : zoomPercent;
        int minZoomPercent = 25;
        zoomPercent = (zoomPercent < minZoomPercent) ? minZoomPercent : zoomPercent;
        return zoomPercent;
    }
    public final void setupGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetectorCompat(context,gestureListener);
    }



    public final void resetZoom() {
        // Acts only when baseScale is not 1; fresh identity matrices then replace all three, and
        // invalidate triggers a redraw.
        if (baseScale != 1) {
            currentScale = baseScale = 1;
            savedMatrix = new Matrix();
            matrix = new Matrix();
            tempMatrix = new Matrix();
            invalidate();
        }
    }


    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Only translation and scale are read from the matrix, so any skew or rotation it holds is
        // not drawn. save and restore keep the transform from reaching anything drawn after the
        // children.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        canvas.save();
        canvas.translate(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
        canvas.scale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
