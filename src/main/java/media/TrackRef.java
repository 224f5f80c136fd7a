package media;

/**
 * An album row of the music search: the album's id, title and artist; the constructor takes id,
 * title, artist in that order, unlike the field order.
 */
public final class TrackRef {
    public final String artist;
    public final long id;
    public final String title;

    public TrackRef(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }
}
