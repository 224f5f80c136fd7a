package ui.fastscroll;

/**
 * Measurements of the first visible child. FastScroller assumes every row shares itemHeight.
 */
public final class SectionInfo {
    /** Current laid out item height */
    public int itemHeight;
    public int itemCount;
    public int firstOffset;
}
