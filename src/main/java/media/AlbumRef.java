package media;

/**
 * Immutable album reference; note the constructor takes albumId before artistId, so swapping them
 * compiles silently.
 */
public final class AlbumRef {
    public final long artistId;

    public final long albumId;

    public final String albumName;

    public final String artistName;

    public AlbumRef(long albumId, long artistId, String albumName, String  artistName) {
        this.albumId = albumId;
        this.artistId = artistId;
        this.albumName = albumName;
        this.artistName = artistName;
    }

}
