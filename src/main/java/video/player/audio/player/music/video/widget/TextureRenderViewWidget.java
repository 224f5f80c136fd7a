/*
 * TextureView render target for the video views. Video size, sample aspect and resize mode are
 * stored in an AspectRatioMeasurer that decides onMeasure's size; unlike the SurfaceView variant,
 * no buffer size is set. Relays added through addRenderCallback go into the texture listener's
 * map, and a relay added after the texture exists is told of it at once. It reports false for both
 * shouldWaitForResize and isFixedAspect.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import app.error.RegistrationHelper;
import app.util.media.AspectRatioMeasurer;
import render.RenderView;

/**
 * TextureView render target; surface events reach the registered relays through
 * {@link TextureSurfaceListener}.
 */
public class TextureRenderViewWidget extends TextureView implements RenderView {
    public final AspectRatioMeasurer measurer;
    public final TextureSurfaceListener surfaceCallback;

    public TextureRenderViewWidget(Context context) {
        super(context);
        this.measurer = new AspectRatioMeasurer(this);
        this.surfaceCallback = new TextureSurfaceListener(this);
        // The listener is in place before any texture event, so the map and stored texture are
        // kept from the start.
        setSurfaceTextureListener(this.surfaceCallback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, keeping the previous values; only the measurer and
        // layout change.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.videoWidth = videoWidth;
            measurer.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        // Both parts must be positive; a missing or zero ratio leaves the stored one.
        if (sarNum > 0 && sarDen > 0) {
            measurer.sarNum = sarNum;
            measurer.sarDen = sarDen;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Stored as given, with no range check; applied at the next measure.
        measurer.resizeMode = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(SurfaceCallbackRelay callback) {
        // The relay is its own key, so adding the same relay twice keeps a single entry.
        surfaceCallback.listeners.put(callback, callback);
        // A texture that is already there is announced at once to the new relay.
        if (surfaceCallback.surfaceTexture != null) {
            // Wraps this view and the current SurfaceTexture for the late relay.
            RegistrationHelper holder = new RegistrationHelper(15, this, surfaceCallback.surfaceTexture);
            callback.onSurfaceCreated(holder);
            // Width and height are replayed only after the texture has been reported valid.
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
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement comes entirely from the measurer, from the stored size, aspect and mode.
        measurer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }
}
