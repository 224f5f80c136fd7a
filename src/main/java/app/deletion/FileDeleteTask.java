package app.deletion;

import java.io.File;
import java.util.ArrayList;

import app.model.FileItem;

/** The files one delete removes; file is the first, whose volume decides the access needed. */
public final class FileDeleteTask extends FileItem {
    public final ArrayList<File> files;

    public FileDeleteTask(File file, ArrayList<File> files) {
        // file is FileItem's field; files holds every file this delete removes.
        this.file = file;
        this.files = files;
    }
}
