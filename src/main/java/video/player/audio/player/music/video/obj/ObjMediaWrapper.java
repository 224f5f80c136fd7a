/*
 * Describes one local media file by path, file name, a file: URI string, modification time and
 * size, all read once from java.io.File when the path constructor runs. It is both Serializable
 * and Parcelable, and writeToParcel's field order must match what the CREATOR reads back.
 */
package video.player.audio.player.music.video.obj;

import android.os.Parcel;
import android.os.Parcelable;

import media.MediaParcelCreator;

import java.io.File;
import java.io.Serializable;

public class ObjMediaWrapper implements Serializable, Parcelable {

    public static final Parcelable.Creator CREATOR = new MediaParcelCreator(2);

    public long lastModified;
    public long length;
    public String name;
    public String path;
    public String uri;

    /**
     * A null path throws instead of building an empty wrapper; for a path with no file behind it,
     * File.lastModified and File.length both give 0.
     */
    public ObjMediaWrapper(String str) {
        this.lastModified = 0;
        this.length = 0;
        if (str != null) {
            File file = new File(str);
            this.uri = file.toURI().toString();
            this.name = file.getName();
            this.path = str;
            this.lastModified = file.lastModified();
            this.length = file.length();
        } else {
            throw new NullPointerException("uri was null");
        }
    }

    public ObjMediaWrapper() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Written as name, path, uri, lastModified, length; the reading side must keep this order.
        // uri must be non-null here, so an instance made with the no-argument constructor needs
        // uri set before it is parcelled.
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeString(this.uri.toString());
        parcel.writeLong(this.lastModified);
        parcel.writeLong(this.length);
    }
}
