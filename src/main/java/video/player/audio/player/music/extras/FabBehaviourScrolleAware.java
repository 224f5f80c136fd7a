/*
 * Hides the floating action button when a nested scroll consumes downward movement and shows it
 * again when the scroll consumes upward movement. The CoordinatorLayout calls onStartNestedScroll
 * first, and only scrolls it accepts reach onNestedScroll.
 */
package video.player.audio.player.music.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import views.HideAnimationListener;

public class FabBehaviourScrolleAware extends FloatingActionButton.Behavior {
    /**
     * This two-argument constructor lets the behavior be named from layout XML, where it is built
     * by reflection.
     */
    public FabBehaviourScrolleAware(Context context, AttributeSet attributeSet) {
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton view, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        FloatingActionButton fab = view;
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A visibility of 0 is View.VISIBLE, so hide runs only while the button is shown and show
        // only while it is not.
        if (dyConsumed > 0 && fab.getVisibility() == 0) {
            fab.hide(new HideAnimationListener());
        } else if (dyConsumed < 0 && fab.getVisibility() != 0) {
            fab.show();
        }
    }

    /**
     * Accepting every vertical scroll makes onNestedScroll fire even when the parent behavior
     * would decline.
     */
    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton view, View directTargetChild, View target, int axes) {
        // 2 is the vertical scroll axis
        return (axes == 2) || super.onStartNestedScroll(coordinatorLayout, view, directTargetChild, target, axes);
    }
}
