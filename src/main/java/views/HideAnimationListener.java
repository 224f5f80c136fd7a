package views;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Leaves a hidden floating button INVISIBLE rather than GONE, so its behaviour keeps receiving
 * nested scrolls and can show it again.
 */
public final class HideAnimationListener extends FloatingActionButton.OnVisibilityChangedListener {
    @Override
    public void onHidden(FloatingActionButton fab) {
        super.onHidden(fab);
        // Runs once the hide has finished, so the visibility set here is the one the button keeps.
        fab.setVisibility(View.INVISIBLE);
    }
}
