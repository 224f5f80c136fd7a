package ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout.
 */
public class TabStrip extends LinearLayout {
    public TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Clears the ViewGroup default of not drawing, so the strip itself is drawn.
        setWillNotDraw(false);
    }
}
