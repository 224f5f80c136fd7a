package media;

/**
 * An artist row of the music search: album count, track count, name and the artist's id.
 */
public final class TrackInfo {
    public final int albumCount;

    public final int trackCount;

    public final String name;

    public final long artistId;

    public TrackInfo(int albumCount, int trackCount, String name, long artistId) {
        this.albumCount = albumCount;
        this.trackCount = trackCount;
        this.name = name;
        this.artistId = artistId;
    }
}
