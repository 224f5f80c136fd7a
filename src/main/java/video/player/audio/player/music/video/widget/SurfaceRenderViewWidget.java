/*
 * SurfaceView render target for the video views. Video size, sample aspect and resize mode are
 * stored in an AspectRatioMeasurer, which computes the size onMeasure reports. Relays added
 * through addRenderCallback go into the surface callback's map, and one added after the surface
 * exists is told of it at once. It reports true for both shouldWaitForResize and isFixedAspect.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import app.error.RegistrationHelper;
import app.util.media.AspectRatioMeasurer;
import render.RenderView;

/**
 * SurfaceView render target; holder events reach the registered relays through
 * {@link SurfaceHolderCallback}.
 */
public class SurfaceRenderViewWidget extends SurfaceView implements RenderView {
    public final AspectRatioMeasurer measurer;
    public final SurfaceHolderCallback surfaceCallback;

    public SurfaceRenderViewWidget(Context context) {
        super(context);
        // Measurer and callback exist before the holder callback is added, so no holder event
        // finds them unset.
        this.measurer = new AspectRatioMeasurer(this);
        this.surfaceCallback = new SurfaceHolderCallback(this);
        getHolder().addCallback(this.surfaceCallback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored and the previous values stay.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.videoWidth = videoWidth;
            measurer.videoHeight = videoHeight;
            // Sets the surface buffer to the video's pixel size; the view's own size still comes
            // from the measurer.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        if (sarNum > 0 && sarDen > 0) {
            measurer.sarNum = sarNum;
            measurer.sarDen = sarDen;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Stored as given, with no range check; the measurer acts on it at the next measure.
        measurer.resizeMode = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(SurfaceCallbackRelay callback) {
        // The relay is its own key, so adding the same relay twice keeps a single entry.
        surfaceCallback.listeners.put(callback, callback);
        if (surfaceCallback.holder != null) {
            // Wraps this view and the current holder for the late relay.
            RegistrationHelper holder = new RegistrationHelper(14, this, surfaceCallback.holder);
            callback.onSurfaceCreated(holder);
            // The size is replayed only once the surface has been reported valid, with the last
            // width and height seen.
            if (surfaceCallback.surfaceValid) {
                callback.onSurfaceChanged(holder, surfaceCallback.width, surfaceCallback.height);
            }
        }
    }

    @Override
    public void removeRenderCallback(SurfaceCallbackRelay callback) {
        // The relay is dropped without a destroyed event.
        surfaceCallback.listeners.remove(callback);
    }

    @Override
    public void refresh() {
        requestLayout();
    }

    @Override
    public boolean isFixedAspect() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }
}
