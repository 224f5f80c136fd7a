/*
 * Gesture listener whose mode picks both the target object and the behaviour. Mode 0 drives a
 * video player activity: a single tap toggles the controls, and a double tap seeks or toggles
 * playback. Mode 1 declines flings. Mode 2 pans a BigframeView by translating its matrix and
 * consumes flings. Any gesture a mode does not handle falls back to the default listener result.
 */
package ui.gesture;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import util.ViewUtils;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.widget.BigframeView;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final Object target;
    public final int mode;
    public GestureHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (mode) {
            case 2:
                BigframeView view = (BigframeView) target;
                // The scroll distance is the previous position minus the current one, so negating
                // it makes the content follow the finger.
                view.matrix.postTranslate(distanceX * -1.0F, distanceY * -1.0F);
                return true;
            default:
                return super.onScroll(e1,e2,distanceX,distanceY);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (mode) {
            case 1:
                // Fling-to-remove of a drag-sort list: the library's DragSortController does it.
                return false;
            // Consumed so a fling causes no further movement.
            case 2: return true;
            default:
                return super.onFling(e1,e2,velocityX,velocityY);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (mode)
        {
            case 2:
                BigframeView bf = (BigframeView) target;
                // Snapshots the matrix and the touch point at each new gesture.
                bf.savedMatrix.set(bf.matrix);
                bf.lastTouch.set(e.getX(), e.getY());
                return true;
            default:
                return super.onDown(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (mode) {
            case 0:
                ActivityEventBusPermissionAdsVideoPlayer s = (ActivityEventBusPermissionAdsVideoPlayer) target;
                // While locked, the double tap is consumed and does nothing.
                if (s.locked) {
                    return true;
                }

                DisplayMetrics metrics = new DisplayMetrics();
                s.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // right part of the screen seeks forward, left part back, the middle toggles playback
                int x = (int) (s.lastTouchX = e.getRawX());
                // With width 1400, taps right of x=1000 seek forward, taps left of x=600 seek
                // back, and taps from 600 to 1000 inclusive toggle playback. Integer division
                // truncates both bounds.
                if (x>metrics.widthPixels*5/7)
                    s.seekByButton(true);
                else if (x<metrics.widthPixels*3/7)
                    s.seekByButton(false);
                else
                {
                    try {
                        // Refreshes isPlaying from the view first, so the icon and the toggle
                        // below use the current state.
                        s.isPlaying = s.videoView.isPlaying();
                        if(s.isPlaying)
                            s.infoPlayImage.setImageResource(R.drawable.ico_pause_icon);
                        else s.infoPlayImage.setImageResource(R.drawable.ico_play_icon);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (s.videoView.mediaPlayer!=null)
                        if (s.isPlaying)
                            s.pausePlayback(true);
                        else s.resumePlayback();
                    ViewUtils.setVisibilityAlpha(0, s.infoPlayImage);
                    // Dropping any pending message 64 first means repeated double taps restart the
                    // 300 ms delay instead of stacking messages.
                    s.uiHandler.removeMessages(64);
                    s.uiHandler.sendMessageDelayed(s.uiHandler.obtainMessage(64),300);
                }
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (mode) {
            case 0:
                ActivityEventBusPermissionAdsVideoPlayer s = (ActivityEventBusPermissionAdsVideoPlayer) target;
                // Only touch mode 0 with no pending stop handles taps.
                if (s.touchMode!=0 || s.stopRequested)
                    return super.onSingleTapConfirmed(e);
                boolean consumed = false;
                if (s.videoView!=null && s.videoView.resumeSnackbar!=null) {
                    s.videoView.resumeSnackbar.dismiss();
                    s.videoView.resumeSnackbar = null;
                    // A tap that dismisses the resume snackbar does not also hide the controls.
                    consumed = true;
                }
                if (!s.controlsVisible) {
                    // Hidden controls are always shown, with the timeout reset to 0.
                    s.controlsTimeout = 0;
                    s.showControls(0);
                } else if (!consumed) {
                    s.hideControls(true);
                }
                // Still returns the default result, so the tap is not reported as consumed.
                return super.onSingleTapConfirmed(e);
            default:
                return super.onSingleTapConfirmed(e);
        }
    }
}
