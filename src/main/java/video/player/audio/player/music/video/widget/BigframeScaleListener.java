/*
 * Feeds pinch-gesture data into a BigframeView's public fields. At gesture start it records the
 * span and, for spans over 10, snapshots the matrix and the focus point. On each scale event it
 * overwrites baseScale with that event's factor rather than accumulating it.
 */
package video.player.audio.player.music.video.widget;

public final class BigframeScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final BigframeView target;

    public BigframeScaleListener(BigframeView target) {
        this.target = target;
    }

    ///<summary>
    ///Stores the gesture's scale factor on the view.
    ///</summary>
    @Override
    public boolean onScale(android.view.ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        target.baseScale = scale;
        return true;
    }

    @Override
    public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
        target.currentScale = detector.getCurrentSpan();
        // Spans of 10 or less skip the snapshot, so tempMatrix and startTouch keep values from an
        // earlier gesture.
        if (target.currentScale > 10f) {
            target.tempMatrix.set(target.matrix);
            target.startTouch.set(detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }

    @Override
    public void onScaleEnd(android.view.ScaleGestureDetector detector) {
        // intentionally empty
    }
}
