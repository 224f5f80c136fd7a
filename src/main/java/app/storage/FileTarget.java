package app.storage;

import java.io.File;

import app.model.FileItem;

/** A file to rename and the new name it gets in the same folder. */
public final class FileTarget extends FileItem {
    /**
     * Only the new name, with no folder; both rename paths keep the file's parent folder.
     */
    public final String name;

    public FileTarget(File file, String name) {
        this.file = file;
        this.name = name;
    }
}
