package ui.fastscroll;

public interface SectionIndexer {
    /**
     * Read right after a fast-scroll jump. Empty text hides the bubble, and null leaves it
     * unchanged.
     */
    String getSectionLabel();
}
