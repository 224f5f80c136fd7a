package media;

/**
 * Immutable reference to a track; the constructor takes id, title, path in that order, unlike the
 * field order.
 */
public final class TrackRef {
    public final String path;
    public final long id;
    public final String title;

    public TrackRef(long id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }
}
