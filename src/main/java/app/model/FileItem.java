package app.model;

import android.graphics.drawable.Drawable;

import java.io.File;

import app.control.FileUtils2;

/**
 * A row of the folder browser: a file or folder, its icon, and for folders the subfolder and media
 * counts. extension is the lower-case extension ("" for none), which the extension sort and the
 * audio/video choice read. Sorted naturally by path.
 */
public class FileItem implements Comparable<FileItem> {
    public File file;
    public Drawable icon;
    public boolean isDirectory;
    /** The folder holds no media: the adapter then shows no counts. */
    public boolean skipCount;
    public int subfolderCount;
    public int fileCount;
    public String extension = "";
    public String mimeType;
    public boolean checkable;
    public boolean checked;
    public int progress;
    public int rank;

    /**
     * This leaves file null, and compareTo would then throw.
     */
    public FileItem() {
    }

    public FileItem(File file, Drawable icon, boolean isDirectory, boolean empty, int subfolderCount, int mediaCount) {
        this.file = file;
        this.icon = icon;
        this.isDirectory = isDirectory;
        this.skipCount = empty;
        this.subfolderCount = subfolderCount;
        this.fileCount = mediaCount;
        // Folders get no extension. A null from getFileExtension becomes "", so the sorts never
        // meet null.
        String ext = isDirectory ? null : FileUtils2.getFileExtension(file.getName());
        this.extension = ext != null ? ext : "";
    }

    @Override
    public int compareTo(FileItem other) {
        // String.compareTo is case-sensitive, so "B/x" sorts before "a/x". Both files must be
        // non-null.
        return file.getPath().compareTo(other.file.getPath());
    }
}
