/*
 * Serves random-access reads of one local file to the player. The constructor opens it read-only
 * and caches its length, readAt seeks only when the position moved, and close releases the handle.
 */
package media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import player.source.MediaInput;

/**
 * Feeds the player from a local file through a RandomAccessFile.
 */
public class FileMediaDataSource implements MediaInput {
    public final File file;
    public RandomAccessFile randomAccessFile;
    public long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = file;
        this.randomAccessFile = new RandomAccessFile(file, "r");
        this.size = randomAccessFile.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Back-to-back reads skip the seek, because the pointer already sits where the last read
        // ended.
        if (randomAccessFile.getFilePointer() != position) {
            randomAccessFile.seek(position);
        }
        // A zero-length request returns 0 without reading; otherwise read returns -1 at end of
        // file.
        if (size == 0) {
            return 0;
        }
        return randomAccessFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return size;
    }

    @Override
    public void close() throws IOException {
        size = 0;
        // readAt must not be called after this, as the handle is then null.
        randomAccessFile.close();
        randomAccessFile = null;
    }
}
