/*
 * Wraps a stream so skip keeps going until n bytes are passed or the stream ends, rather than
 * returning after one short inner skip.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FullySkippingInputStream extends FilterInputStream {

    public FullySkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long totalSkipped = 0;

        // An n of zero or less skips nothing and returns 0 without touching the stream.
        while (totalSkipped < n) {
            long skipped = in.skip(n - totalSkipped);
            if (skipped == 0) {
                // Underlying stream skipped nothing; read one byte to detect end of stream.
                int possibleOneByte = read();
                if (possibleOneByte < 0) {
                    break;
                } else {
                    skipped = 1;
                }
            }
            // A byte read counts as one skipped: for n = 10, inner skips of 4, then 0, then 5 give
            // 4 + 1 + 5 = 10.
            totalSkipped += skipped;
        }

        return totalSkipped;
    }
}
