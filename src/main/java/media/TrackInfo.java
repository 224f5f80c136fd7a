package media;

/**
 * Immutable track metadata; duration is a long and its unit is not fixed here.
 */
public final class TrackInfo {
    public final int trackNumber;

    public final int year;

    public final String name;

    public final long duration;

    public TrackInfo(int trackNumber, int year, String name, long duration) {
        this.trackNumber = trackNumber;
        this.year = year;
        this.name = name;
        this.duration = duration;
    }
}
