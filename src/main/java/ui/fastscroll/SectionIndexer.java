package ui.fastscroll;

public interface SectionIndexer {
    /**
     * Read right after a fast-scroll jump, for the adapter position brought to the top. Empty text
     * hides the bubble, and null leaves it unchanged.
     */
    String getSectionLabel(int position);
}
