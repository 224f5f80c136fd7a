/*
 * A horizontal scroller holding one TabStrip, added full-width and wrap-height. scrollToTab
 * scrolls so a chosen child of the strip, plus an offset, sits near the left edge. A margin of
 * tabPadding is left visible before it, except at the very start. When attached to a window with a
 * ViewPager2 set, it scrolls to the pager's current item.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager2.widget.ViewPager2;

import ui.TabStrip;

public class SlidingTabLayout extends HorizontalScrollView {
    public static final int DEFAULT_STATE;
    public ViewPager2 viewPager;
    public int tabIndex;
    public int selectedTab;
    public final SparseArray tabViews = new SparseArray();
    public final TabStrip tabStrip;
    public final int tabPadding;
    public final boolean expandTabs;

    static {
        DEFAULT_STATE = 0;
    }

    public SlidingTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            scrollToTab(viewPager2.getCurrentItem(), 0);
        }
    }

    public final void scrollToTab(int i, int i2) {
        ViewGroup tabStrip2 = this.tabStrip;
        int childCount = tabStrip2.getChildCount();
        // An empty strip or an out-of-range index leaves the scroll position unchanged.
        if (childCount != 0 && i >= 0 && i < childCount) {
            View childAt = tabStrip2.getChildAt(i);
            if (childAt != null) {
                int left = childAt.getLeft() + i2;
                // Only tab 0 with no offset scrolls exactly to its left edge. At density 2, the
                // padding is 48 px, so a tab at left 300 scrolls to 252.
                if (i > 0 || i2 > 0) {
                    left -= this.tabPadding;
                }
                scrollTo(left, 0);
            }
        }
    }

    public SlidingTabLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.expandTabs = true;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // 24 dp in pixels, truncated to an int.
        this.tabPadding = (int) (24.0f * getResources().getDisplayMetrics().density);
        TabStrip tabStrip2 = new TabStrip(context);
        this.tabStrip = tabStrip2;
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. With fillViewport, the strip is at least as
        // wide as the scroller.
        addView(tabStrip2, -1, -2);
    }
}
