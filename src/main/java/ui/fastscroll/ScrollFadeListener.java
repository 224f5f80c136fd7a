/*
 * Shows the fast-scroll thumb whenever the list scrolls and keeps putting its auto-hide off. A
 * hidden thumb slides in by animating FastScroller's offsetX to 0 over 150 ms. With autoHide on,
 * each scroll event reposts hideRunnable so it runs hideDelay ms after the last one; with it off,
 * any pending run is removed.
 */
package ui.fastscroll;

import app.control.AnimatorEndListener;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollFadeListener extends RecyclerView.OnScrollListener {

    public final FastScroller scroller;

    public ScrollFadeListener(FastScroller scroller) {
        super();
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!scroller.visible) {
            if (scroller.showAnimator != null) {
                scroller.showAnimator.cancel();
            }
            scroller.showAnimator = ObjectAnimator.ofInt(scroller, "offsetX", 0);
            scroller.showAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            scroller.showAnimator.setDuration(150L);
            scroller.showAnimator.addListener(new AnimatorEndListener(1,scroller));

            // Set before the animation starts so scroll events during it skip this block.
            scroller.visible = true;
            scroller.showAnimator.start();
        }

        // Reset the hide callback
        if (scroller.autoHide) {
            View view = scroller.recyclerView;
            if (view != null) {
                view.removeCallbacks(scroller.hideRunnable);
                view.postDelayed(scroller.hideRunnable, scroller.hideDelay);
            }
        }
        else {
            View view = scroller.recyclerView;
            if (view != null) {
                view.removeCallbacks(scroller.hideRunnable);
            }
        }
    }


}
