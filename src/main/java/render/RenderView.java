package render;

import android.view.View;

import video.player.audio.player.music.video.widget.SurfaceCallbackRelay;

/**
 * A view the video is drawn on, sized to the video and the chosen aspect ratio.
 */
public interface RenderView {
    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The pixel aspect as numerator over denominator, e.g. 4 and 3 for pixels 4:3 wide.
     */
    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(SurfaceCallbackRelay callback);

    void removeRenderCallback(SurfaceCallbackRelay callback);

    void refresh();

    boolean isFixedAspect();
}
