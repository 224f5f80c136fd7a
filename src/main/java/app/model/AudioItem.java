package app.model;

import android.os.Environment;

import java.io.File;

/**
 * A video folder row: its path, video count, total size and newest change. Saved with Gson
 * (FileListFragment "saveKeyv2"), so the field names are the stored format. The no-argument item
 * is the list's first, "recent videos" row (type 2); folders are type 1.
 */
public class AudioItem {
    public String path;
    public String title;
    public int count;
    public long totalSize;
    public long lastModified;
    /** Set when a video in the folder changed in the last three days. */
    public boolean isPinned;
    public int type;

    public AudioItem() {
        this.type = 2;
    }

    public AudioItem(String path, int count, boolean recent, long lastModified, long size) {
        this.path = path;
        // The title is the last path segment, so "/sdcard/Movies" gives "Movies". A null path
        // gives "".
        this.title = path == null ? "" : new File(path).getName();
        this.count = count;
        this.isPinned = recent;
        this.lastModified = lastModified;
        this.totalSize = size;
        this.type = 1;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoCount() {
        return count;
    }

    public long getSize() {
        return totalSize;
    }

    /**
     * This boxes lastModified, so it never returns null.
     */
    public Long getDateAdded() {
        return lastModified;
    }

    public boolean isNew() {
        return isPinned;
    }

    /** True when the folder is not under the primary external storage. */
    public boolean isOnSdCard() {
        // This is a plain prefix test on the primary storage path. A null path, as in the
        // recent-videos row, counts as not on the SD card.
        return path != null && !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public int getType() {
        return type;
    }

    public void incrementCount() {
        count++;
    }

    public void addSize(long size) {
        totalSize += size;
    }
}
