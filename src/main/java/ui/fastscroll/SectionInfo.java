package ui.fastscroll;

/**
 * Measurements of the first visible child. FastScroller assumes every row shares its height.
 */
public final class SectionInfo {
    /** Adapter row of the first child, -1 when none is laid out */
    public int position;
    /** Decorated top of the first child */
    public int top;
    /** Current laid out item height */
    public int height;
}
