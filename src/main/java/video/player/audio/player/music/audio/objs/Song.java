/*
 * Parcelable value holding a song's id, its metadata and one long extra. writeToParcel writes
 * metadata, id and extra in that order, for the shared MediaParcelCreator to read back.
 */
package video.player.audio.player.music.audio.objs;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

import media.MediaParcelCreator;

/** A song of the media-browser library: its id, its metadata and one extra value (0 when none). */
public final class Song implements Parcelable {
    public static final Parcelable.Creator<Song> CREATOR = new MediaParcelCreator(0);

    public final long id;
    public final MediaMetadataCompat metadata;
    public final long extra;

    public Song(long id, MediaMetadataCompat metadata, Long extra) {
        this.id = id;
        this.metadata = metadata;
        // A null extra is stored as 0, so the field never needs a null check.
        this.extra = extra == null ? 0L : extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A reader must take the fields in this same order: metadata, then id, then extra.
        parcel.writeParcelable(metadata, flags);
        parcel.writeLong(id);
        parcel.writeLong(extra);
    }
}
