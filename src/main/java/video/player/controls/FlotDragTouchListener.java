/*
 * Moves the floating window by changing the x and y of its WindowManager params and pushing them
 * through updateViewLayout. Every move is measured from the window and touch positions stored at
 * ACTION_DOWN. Movement under 50 px on both axes is ignored, and a release within 20 px of the
 * start on both axes counts as a tap that toggles the service's controls.
 */
package video.player.controls;

import app.dialog.AppUtils;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import video.player.audio.player.music.video.services.ServiceVideoFlot;

/**
 * Drag/tap touch listener for the floating video window. A drag moves the
 * window inside the screen, a tap toggles the controls.
 */
public final class FlotDragTouchListener implements View.OnTouchListener {

    public final ServiceVideoFlot service;
    public final WindowManager.LayoutParams params;
    /**
     * Window position and raw touch point are captured at ACTION_DOWN; each MOVE is offset from
     * them rather than from the previous event.
     */
    public int startX;
    public int startY;
    public float touchStartX;
    public float touchStartY;
    public int deltaX;
    public int screenHeight;
    public int screenWidth;

    public FlotDragTouchListener(ServiceVideoFlot service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean conditionResult;
        float rawX;
        float rawY;
        int action = event.getAction();
        WindowManager.LayoutParams params2 = params;
        ServiceVideoFlot serviceVideoFlot = service;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                // Screen size is read on every touch so that rotation is taken into account
                screenHeight = AppUtils.getDisplayMetrics2(serviceVideoFlot.windowManager).heightPixels;
                screenWidth = AppUtils.getDisplayMetrics2(serviceVideoFlot.windowManager).widthPixels;
                return true; // ACTION_DOWN must consume to receive ACTION_MOVE/UP
            case MotionEvent.ACTION_MOVE:
                // Distances are absolute and truncated to whole pixels.
                float movedX = (float) ((int) Math.abs(
                        event.getRawX() - touchStartX));
                float movedY = (float) ((int) Math.abs(
                        event.getRawY() - touchStartY));
                deltaX = (int) movedX;
                int moveDeltaY = (int) movedY;
                // Example: 30 px right and 40 px down stays put, while 60 px right moves the
                // window.
                conditionResult = deltaX > 50 || moveDeltaY > 50;
                if (conditionResult) {
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    float zero = (float) 0;
                    // The window moves only while the finger is strictly inside the screen, 0 < x
                    // < width and 0 < y < height; outside that range it stays where it was.
                    if (rawX > zero) {
                        if (rawY > zero) {
                            double xRaw = (double) rawX;
                            int sw = screenWidth;
                            if (xRaw < sw) {
                                double yRaw = (double) rawY;
                                int sh = screenHeight;
                                if (yRaw < sh) {
                                    // Offsets keep their sign, e.g. startX 100 with the finger
                                    // moving from 400 to 470 gives x 170.
                                    params2.x = startX
                                            + (int) (event.getRawX() - touchStartX);
                                    params2.y = startY
                                            + (int) (event.getRawY() - touchStartY);
                                    serviceVideoFlot.windowManager.updateViewLayout(
                                            serviceVideoFlot.rootView, params);
                                }
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float movedX2 = (float) ((int) Math.abs(
                        event.getRawX() - touchStartX));
                float movedY2 = (float) ((int) Math.abs(
                        event.getRawY() - touchStartY));
                deltaX = (int) movedX2;
                int tapDeltaY = (int) movedY2;
                // A short movement counts as a tap
                if (deltaX < 20 && tapDeltaY < 20) {
                    service.setControlsVisible(!service.controlsVisible);
                    // When the controls become visible, message 1 is scheduled after 4000 ms;
                    // hiding them removes any pending message 1 from the service handler.
                    if (service.controlsVisible) {
                        service.sendDelayedMessage(1, 4000L);
                    } else {
                        service.handler.removeMessages(1);
                    }
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
        }
    }
}
