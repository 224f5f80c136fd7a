/*
 * Computes the size a video view should take from its measure specs, the video's pixel size, its
 * sample aspect ratio and resizeMode, and leaves the answer in measuredWidth and measuredHeight.
 * Callers set the video fields and the mode before calling onMeasure, then read the two results.
 */
package app.util.media;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {
    public int videoWidth;
    public int resizeMode = 0;
    public int measuredHeight;
    public int videoHeight;
    public int sarNum;
    public int measuredWidth;
    public int sarDen;

    public AspectRatioMeasurer(View view) {
        new WeakReference<>(view);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // getDefaultSize offers the video size as the suggested size, so these two values are the
        // answer whenever the video size is not yet known.
        width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);

        height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);

        if (this.resizeMode == 3) {
            // match parent: the raw measure specs are kept as they are
            measuredWidth = widthMeasureSpec;
            measuredHeight = heightMeasureSpec;
            return;
        }

        if (videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);

        // With both specs AT_MOST the view may shrink either way, so the spec box is compared with
        // the display aspect ratio as floats.
        if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {

            float specAspectRatio = (float) width / (float) height;
            float displayAspectRatio;

            switch (resizeMode) {

                default:
                    displayAspectRatio = (float) this.videoWidth / (float) this.videoHeight;

                    if (this.sarNum > 0 && this.sarDen > 0) {
                        // The sample aspect ratio stretches the pixel ratio, e.g. 720x576 with
                        // 16:15 gives 1.25 * 16 / 15 = 1.333.
                        displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
                    }
                    break;

                case 4:
                    displayAspectRatio = 16.f / 9.f;
                    break;

                case 5:
                    displayAspectRatio = 4.f / 3.f;
                    break;
            }

            // E.g. a 1080x1920 box (0.5625) and a 16:9 video (1.778): the video is wider than the
            // box, so this is true.
            boolean shouldBeWider = displayAspectRatio > specAspectRatio;

            switch (resizeMode) {

                // Fit inside: in that example the width stays 1080 and the height becomes 1080 /
                // 1.778 = 607.
                case 0:
                case 4:
                case 5:
                    if (shouldBeWider) {
                        height = (int) (width / displayAspectRatio);
                    } else {
                        width = (int) (height * displayAspectRatio);
                    }
                    break;

                // Fill: the other side is scaled up instead, so the result can exceed the spec,
                // e.g. a width of 1920 * 1.778 = 3413.
                case 1:
                    if (shouldBeWider) {
                        width = (int) (height * displayAspectRatio);
                    } else {
                        height = (int) (width / displayAspectRatio);
                    }
                    break;

                // Any other mode also fits inside, but never grows past the video's own pixel
                // size.
                default:
                    if (shouldBeWider) {
                        width = Math.min(this.videoWidth, width);
                        height = (int) (width / displayAspectRatio);
                    } else {
                        height = Math.min(this.videoHeight, height);
                        width = (int) (height * displayAspectRatio);
                    }
                    break;
            }

        } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {

            // Cross-multiplying compares the two ratios in integers; e.g. 1920x1080 in an exact
            // 1000x1000 gives 1,920,000 > 1,080,000, so the height becomes 1,080,000 / 1920 = 562.
            int specAspectRatioNum = this.videoWidth * height;
            int specAspectRatioDen = width * this.videoHeight;

            if (specAspectRatioNum < specAspectRatioDen) {
                width = specAspectRatioNum / this.videoHeight;
            } else if (specAspectRatioNum > specAspectRatioDen) {
                height = specAspectRatioDen / this.videoWidth;
            }

        } else if (widthMode == View.MeasureSpec.EXACTLY) {

            // Only the width is fixed: the height follows the video ratio unless an AT_MOST bound
            // is smaller, in which case the spec height stays.
            int desiredHeight = (width * this.videoHeight) / this.videoWidth;
            if (heightMode != View.MeasureSpec.AT_MOST || desiredHeight <= height) {
                height = desiredHeight;
            }

        } else if (heightMode == View.MeasureSpec.EXACTLY) {

            int desiredWidth = height * this.videoWidth / this.videoHeight;

            if (widthMode != View.MeasureSpec.AT_MOST || desiredWidth <= width) {
                width = desiredWidth;
            }

        } else {

            int desiredWidth;

            // Neither side is exact: start from the video's own size, shrink to the height bound
            // if the video is taller, then to the width bound if it is still too wide.
            if (heightMode == View.MeasureSpec.AT_MOST && this.videoHeight > height) {
                desiredWidth = height * this.videoWidth / this.videoHeight;
            } else {
                desiredWidth = this.videoWidth;
                height = this.videoHeight;
            }

            if (widthMode == View.MeasureSpec.AT_MOST && desiredWidth > width) {
                height = this.videoHeight * width / this.videoWidth;
            } else {
                width = desiredWidth;
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }
}
