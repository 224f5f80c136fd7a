/*
 * Shows a path as a row of breadcrumb buttons, one per directory level, inside the owning
 * FolderPathView. rebuildPath creates the buttons, each tagged with its directory and clicking
 * through a FolderClickListener on pathView. Measuring gives each child the full width, and
 * onLayout drops leading buttons that do not fit, so the deepest levels stay visible. A long press
 * flips pathView to its editor page. pathView must be set before rebuildPath, which reads its
 * context and resources.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import video.player.audio.player.music.R;

class FolderPathButtonView extends LinearLayout implements View.OnLongClickListener {
    /**
     * A static map shared by all instances, from absolute directory paths to drawable ids; a level
     * found here is drawn as an image button instead of text.
     */
    public static final HashMap iconByPath = new HashMap();
    public FolderPathView pathView = null;

    /**
     * This constructor skips the orientation, long-click and home-icon setup done by the
     * two-argument one; FolderPathView performs those steps itself after using it.
     */
    public FolderPathButtonView(Context context) {
        super(context);
    }

    public FolderPathButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setOnLongClickListener(this);
        iconByPath.put("/", R.drawable.ico_home);
    }

    public final void rebuildPath(File path) {
        removeAllViews();
        StringBuilder builder = new StringBuilder();
        String pathStr = path.getAbsolutePath();
        // A button is emitted at every separator and at the last character, each time for the
        // prefix so far. For example, /storage/emulated yields "/", "/storage/" and
        // "/storage/emulated". "/" matches the home icon, and File drops the trailing separator,
        // so the second prefix becomes the text button "storage / ".
        for (int i = 0; i < pathStr.length(); i++) {
            char ch = pathStr.charAt(i);
            builder.append(ch);
            if (ch == File.separatorChar ||
                i == pathStr.length() - 1 ) {
                String buttonPath = builder.toString();
                FolderPathView pathView = this.pathView;
                File buttonDir = new File(buttonPath);
                View button;
                if (iconByPath.containsKey(buttonDir.getAbsolutePath())) {
                    ImageButton imageButton = new ImageButton(pathView.getContext());
                    button = imageButton;
                    imageButton.setImageResource((Integer) iconByPath.get(buttonDir.getAbsolutePath()));
                } else {
                    TextView textButton = new TextView(pathView.getContext());
                    button = textButton;
                    textButton.setText(buttonDir.getName() + " / ");
                    textButton.setMaxLines(1);
                    textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    textButton.setGravity(Gravity.CENTER_VERTICAL);
                }
                button.setBackground(null);
                // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; the right margin
                // converts 0 dp and is therefore 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F,
                        pathView.getResources().getDisplayMetrics());
                button.setLayoutParams(params);
                button.setTag(buttonDir);
                button.setOnClickListener(new FolderClickListener(pathView, 0));
                addView(button);
            }
        }
        invalidate();
    }

    @Override
    public final void measureChildWithMargins(
            View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() +
                lp.leftMargin + lp.rightMargin, lp.width);

        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() +
                lp.topMargin + lp.bottomMargin, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop = getPaddingTop();
        int childCount = getChildCount();
        // Walks from the last child leftward, adding widths until the sum passes the measured
        // width. With width 300 and children 80, 120, 100, 90, the sums are 90, 190 and 310, so
        // two are kept and the first two removed. If the last child alone is wider than the row,
        // none are kept.
        if (childCount > 0) {
            int lastChildIndex = getChildCount() - 1;
            int lastChildRight = 0;
            int leftShrunkCount = 0;
            do {
                View child = getChildAt(lastChildIndex);
                lastChildRight += child.getMeasuredWidth();
                leftShrunkCount++;
                lastChildIndex--;
            } while (lastChildRight <= getMeasuredWidth() && lastChildIndex >= 0);
            // the child that overflowed the width is not kept
            if (lastChildRight > getMeasuredWidth()) {
                leftShrunkCount--;
            }
            int countBeforeRemoval = getChildCount();
            for (int i = 0; i < countBeforeRemoval - leftShrunkCount; i++) {
                removeViewAt(0);
            }
        }
        int parentLeft = getPaddingLeft();
        final int childSpace = getBottom() - getTop() - childTop - getPaddingBottom();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if ((child == null) || (child.getVisibility() == GONE)) continue;

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)child.getLayoutParams();

            // Centres each child vertically in the space between the paddings, shifted by its top
            // margin minus its bottom margin; children are placed left to right from the left
            // padding.
            childTop = getPaddingTop() +
                (childSpace - childHeight) / 2 + lp.topMargin - lp.bottomMargin;

            parentLeft += lp.leftMargin;
            child.layout(parentLeft, childTop, parentLeft + childWidth,
                         childTop + childHeight);
            parentLeft += childWidth + lp.rightMargin;
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Shows page 1 of pathView, the path editor, and records flipState 2 to match.
        FolderPathView pathView = this.pathView;
        pathView.setDisplayedChild(1);
        pathView.flipState = 2;
        return true;
    }

}
