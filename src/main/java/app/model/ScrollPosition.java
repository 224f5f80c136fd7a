package app.model;

/** A list's scroll place: the first visible position and its top offset in pixels. */
public class ScrollPosition {
    /**
     * Both start at 0, which is the top of the list.
     */
    public int position;
    public int offset;
}
