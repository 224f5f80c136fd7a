package app.model;

/** A video's duration (ms) and frame size as the metadata retriever gave them (any may be null). */
public class MediaInfo2 {
    /**
     * These are kept as strings and never parsed. Callers must handle null and non-numeric values.
     */
    public final String duration;
    public final String width;
    public final String height;

    public MediaInfo2(String duration, String width, String height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    /** "1920x" for a 1920-wide video, so the caller appends the height; "" when the width is unknown. */
    public String resolutionPrefix() {
        return width == null ? "" : width + "x";
    }
}
