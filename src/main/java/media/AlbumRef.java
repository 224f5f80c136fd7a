package media;

/**
 * A song row of the music search: the song's id, its album's id (for the art), title and artist;
 * the constructor takes songId before albumId, so swapping them compiles silently.
 */
public final class AlbumRef {
    public final long albumId;

    public final long songId;

    public final String title;

    public final String artist;

    public AlbumRef(long songId, long albumId, String title, String  artist) {
        this.songId = songId;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
    }

}
