/*
 * Touch handler for the floating player's overlay that tells a tap from a drag and moves the
 * window during a drag. ACTION_DOWN records the window position, the raw touch point and the trash
 * bin's screen position and width. ACTION_MOVE uses these to move the window and to track whether
 * the finger is over the bin. ACTION_UP either toggles the expanded view on a tap, saving the
 * choice under "popupexpnd", or stops the service when the view is released over the bin. The
 * fields carry this state between events, so each gesture has to begin with ACTION_DOWN.
 */
package app.cast;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.dialog.AppUtils;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.service.ServiceFloatingPlay;

public final class DragTouchListener implements View.OnTouchListener {
    public final ServiceFloatingPlay service;
    public final WindowManager.LayoutParams params;
    public final View view;
    
    public int moveDeltaX;
    public int initialX, initialY;
    public float downRawX, downRawY;
    public boolean moved = false, overTrash = false;
    /**
     * Screen x and y of the trash bin, captured on ACTION_DOWN and read by ACTION_MOVE for hit
     * testing.
     */
    public final int[] location = new int[2];
    public int viewWidth = 0;

    public DragTouchListener(
            ServiceFloatingPlay service,
            WindowManager.LayoutParams params,
            View view) {
        this.service = service;
        this.params = params;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        final ServiceFloatingPlay service = this.service;
        final WindowManager.LayoutParams params = this.params;
        final int[] location = this.location;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                initialX = params.x;
                initialY = params.y;

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                service.binView.setVisibility(View.GONE);
                moved = false;
                overTrash = false;

                service.binView.getLocationOnScreen(location);
                viewWidth = service.binView.getWidth();

                AppUtils.getDisplayMetrics2(service.windowManager);

                return true;

            case MotionEvent.ACTION_UP:
                moveDeltaX = (int) Math.abs(event.getRawX() - downRawX);
                // A release less than 20 pixels from the press on both axes counts as a tap; for
                // example, a 15 px horizontal and 5 px vertical wander still toggles the view.
                int moveDeltaY = (int) Math.abs(event.getRawY() - downRawY);

                // Check if this was a click or drag
                if (moveDeltaX < 20 && moveDeltaY < 20) {

                    // Toggle between the collapsed and the expanded view
                    if (service.floatingView != null && service.floatingView.findViewById(R.id.collapse_view).getVisibility() != View.GONE) {

                        view.setVisibility(View.GONE);

                        service.preferences.edit().putBoolean("popupexpnd", false).apply();
                    } else {
                        service.preferences.edit().putBoolean("popupexpnd", true).apply();

                        view.setVisibility(View.VISIBLE);
                    }
                }

                service.binView.setVisibility(View.INVISIBLE);

                moved = false;

                // overTrash can only be set by ACTION_MOVE after the 50 px threshold, so a tap
                // never stops the service.
                if (overTrash) {

                    // Stop the service if the view is placed over trash
                    service.stopSelf();
                    service.stopForeground(true);
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                moveDeltaX = (int) Math.abs(event.getRawX() - downRawX);
                moveDeltaY = (int) Math.abs(event.getRawY() - downRawY);

                // Check if the trash bin needs to be displayed
                // Show the trash bin if the move delta has passed 50 (pixels)
                if (moveDeltaX > 50 || moveDeltaY > 50) {

                    // Show the trash bin
                    if (!moved) {
                        service.binView.setVisibility(View.VISIBLE);
                        moved = true;
                    }

                    // Change trash icon image depending on the location of the view
                    if (location[1] < event.getRawY() && event.getRawX() > location[0] && event.getRawX() < location[0] + viewWidth) {
                        // Reaching here means the finger is below the bin's top edge and strictly
                        // inside its horizontal span, with the bottom edge not checked; the
                        // background is swapped only when overTrash flips, not on every move
                        // event.
                        if (!overTrash)
                            service.binView.setBackgroundResource(R.drawable.bk_overlay_play_bin_actv);
                        overTrash = true;
                    } else {
                        if (overTrash)
                            service.binView.setBackgroundResource(R.drawable.bk_overlay_pay_bin);
                        overTrash = false;
                    }

                    // The position is the starting window position plus the total finger offset
                    // from the press point; for example, a start x of 100 and a finger moved 60 px
                    // right give params.x 160.
                    params.x = initialX + (int) (event.getRawX() - downRawX);
                    params.y = initialY + (int) (event.getRawY() - downRawY);

                    service.windowManager.updateViewLayout(service.floatingView, params);
                }

                return true;
        }

        return false;
    }
}
