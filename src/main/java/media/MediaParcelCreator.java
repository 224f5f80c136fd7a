/*
 * A Parcelable creator shared by three types, where creatorId chooses which type createFromParcel
 * rebuilds and newArray allocates. Reads must follow the order in which each type was written: for
 * Song, a metadata parcelable then two longs; for ObjMediaWrapper, name, path and uri, then two
 * longs. AppSettingsDialog is handed to its own CREATOR.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

import pub.devrel.easypermissions.AppSettingsDialog;

import video.player.audio.player.music.audio.objs.Song;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class MediaParcelCreator implements Parcelable.Creator {
    // 0 creates Song, 1 creates AppSettingsDialog, anything else ObjMediaWrapper
    public final int creatorId;

    public MediaParcelCreator(int creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.creatorId) {
            case 0:
                // The metadata is read with its class's loader, and then the two longs are passed
                // in read order to the Song constructor.
                MediaMetadataCompat metadata = (MediaMetadataCompat) parcel.readParcelable(MediaMetadataCompat.class.getClassLoader());
                long firstValue = parcel.readLong();
                long secondValue = parcel.readLong();
                return new Song(firstValue, metadata, secondValue);
            case 1:
                return AppSettingsDialog.CREATOR.createFromParcel(parcel);
            default:
                ObjMediaWrapper objMediaWrapper = new ObjMediaWrapper();
                // These start at zero and are then overwritten by the last two reads.
                objMediaWrapper.lastModified = 0;
                objMediaWrapper.length = 0;
                objMediaWrapper.name = parcel.readString();
                objMediaWrapper.path = parcel.readString();
                objMediaWrapper.uri = parcel.readString();
                objMediaWrapper.lastModified = parcel.readLong();
                objMediaWrapper.length = parcel.readLong();
                return objMediaWrapper;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Array type follows the same creatorId mapping as createFromParcel.
        switch (this.creatorId) {
            case 0:
                return new Song[i];
            case 1:
                return new AppSettingsDialog[i];
            default:
                return new ObjMediaWrapper[i];
        }
    }
}
