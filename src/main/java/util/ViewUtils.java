package util;

import android.view.View;

/** Shows or hides the player's overlay views. */
public final class ViewUtils {
    /** Sets the visibility; a shown view is also made fully opaque, in case a fade left it clear. */
    public static void setVisibilityAlpha(int visibility, View view) {
        if (visibility == View.VISIBLE) {
            view.setAlpha(1f);
        }
        // Alpha is reset before the view is shown, so it never appears half-faded.
        view.setVisibility(visibility);
    }
}
