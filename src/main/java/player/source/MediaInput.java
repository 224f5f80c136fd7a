package player.source;

import java.io.IOException;

/**
 * A source of media bytes the player reads at random positions.
 */
public interface MediaInput {
    /**
     * position is absolute from the start of the media. Fewer than size bytes may come back.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
