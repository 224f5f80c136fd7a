/*
 * Puts a BufferedInputStream behind a plain InputStream, forwarding reads, skips, mark, reset and
 * close unchanged so that only available() differs.
 */
package app.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Delegates to a buffered stream but always reports a fixed number of available bytes.
 */
public final class SizedInputStream extends InputStream {

    public final BufferedInputStream stream;
    public final int length;

    public SizedInputStream(BufferedInputStream stream, int size) {
        this.stream = stream;
        this.length = size;
    }

    @Override
    public int available() {
        // The value does not shrink as bytes are read: with size 100 it still returns 100 after 60
        // bytes are consumed, so a caller needing the remainder must count itself.
        return length;
    }

    @Override
    public void close() throws IOException {
        // Closing this wrapper closes the buffered stream too.
        stream.close();
    }

    @Override
    public void mark(int limit) {
        // Marking and reset use the buffered stream's mark, so reset returns there if no more than
        // limit bytes were read since.
        stream.mark(limit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return stream.read(buffer, offset, count);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long bytes) throws IOException {
        return stream.skip(bytes);
    }
}
