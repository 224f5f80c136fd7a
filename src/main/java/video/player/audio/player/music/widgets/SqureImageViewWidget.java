/*
 * An image view whose height always equals its measured width, making it square whatever height
 * the layout asks for.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SqureImageViewWidget extends AppCompatImageView {
    public SqureImageViewWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public SqureImageViewWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The superclass measures first to get the width, which is then used for both sides.
        super.onMeasure(i, i2);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
