package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.util.Objects;

import org.apache.commons.io.function.IOBiFunction;

/**
 * A {@link SimpleFileVisitor} for paths whose {@code visitFileFailed} behavior is given by a function.
 */
public abstract class SimplePathVisitor extends SimpleFileVisitor<Path> implements PathVisitor {

    /**
     * Chosen once at construction and never reassigned, so every failed visit of this instance
     * goes through the same function.
     */
    private final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

    /**
     * Constructs an instance that let's {@link #visitFileFailed(Path, IOException)} throw an exception.
     */
    public SimplePathVisitor() {
        // The default goes back through this visitor into SimpleFileVisitor, whose visitFileFailed
        // rethrows the exception, so a failed visit ends the walk.
        this.visitFileFailedFunction = new m_2(this);
    }

    /**
     * Constructs an instance using the given {@link #visitFileFailed(Path, IOException)} implementation.
     *
     * @param visitFileFailed the implementation for {@link #visitFileFailed(Path, IOException)}.
     */
    public SimplePathVisitor(final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailed) {
        // A null function is rejected here rather than on the first failed visit.
        this.visitFileFailedFunction = Objects.requireNonNull(visitFileFailed, "visitFileFailed");
    }

    /**
     * Calls the superclass {@code visitFileFailed} of the given visitor; used by the default function.
     */
    public static FileVisitResult a(final SimplePathVisitor self, final Path p, final IOException ioe) throws IOException {
        // Exists because the default function lives in another class and cannot call super on this
        // visitor itself.
        return self._lambda$new$0(p, ioe);
    }

    /**
     * Forwards to {@link SimpleFileVisitor#visitFileFailed(Path, IOException)}.
     *
     * @param p the source path.
     * @param ioe I/O exception.
     * @return the result.
     * @throws IOException forwarded Exceptions.
     */
    private FileVisitResult _lambda$new$0(final Path p, final IOException ioe) throws IOException {
        // Calling super here skips the override below; calling visitFileFailed instead would loop
        // back into the function.
        return super.visitFileFailed(p, ioe);
    }

    @Override
    public FileVisitResult visitFileFailed(final Path path, final IOException ioException) throws IOException {
        // Whatever the function returns or throws is passed to the walker unchanged.
        return visitFileFailedFunction.apply(path, ioException);
    }

}
