package color.pick.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The grid of colour swatches: rows of {@code columns} round swatches, the selected one marked with
 * a check and a ring. A tap hands the swatch's colour to {@link #listener}.
 */
public class ColorPickerPalette extends LinearLayout {
    /**
     * Swatches per row. Must be above zero, or the modulo in a throws.
     */
    public int columns = 4;
    public int swatchSize;
    public ColorPickerListener listener;

    public ColorPickerPalette(Context context, int columns, int size) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.columns = columns;
        // Sizes are dp scaled to pixels: 64 dp at density 2 is 128 px. Any size other than 1 gets
        // the small swatch.
        float density = context.getResources().getDisplayMetrics().density;
        // size 1 is the large swatch, 2 the small one
        this.swatchSize = (int) ((size == 1 ? 64 : 48) * density);
    }

    /** Redraws the swatches for these colours, marking the selected one. */
    public void a(int[] colors, int selected) {
        // Every call rebuilds all rows, so old swatches and their click listeners go.
        removeAllViews();
        if (colors == null) return;
        // One eighth of the swatch is both the gap around it and the ring's width, e.g. 128 px
        // gives 16 px.
        int margin = swatchSize / 8;
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            final int color = colors[i];
            TextView swatch = new TextView(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // Matched by value, so every swatch of a repeated colour is marked.
            if (color == selected) {
                dot.setStroke(margin, Color.WHITE);
                swatch.setText("\u2713");
            }
            swatch.setBackground(dot);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            // Eight hex digits, alpha first, e.g. opaque red reads #FFFF0000.
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after a still takes effect. A
                    // null listener ignores taps.
                    if (listener != null) listener.onColorSelected(color);
                }
            });
            LayoutParams lp = new LayoutParams(swatchSize, swatchSize);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }
    }
}
