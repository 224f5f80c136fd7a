/*
 * Pairs an immutable track id and title, used for music list rows, with a mutable selection int.
 */
package app.control;

public final class TrackRef {
    public final Long trackId;
    public final String title;
    public int selection;

    public TrackRef(Long id, String title) {
        this.trackId = id;
        this.title = title;
    }
}
