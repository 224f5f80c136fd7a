/*
 * Maps each path to one relative to the base held in j, so mapping a stream of paths yields paths
 * relative to that base.
 */
package org.apache.commons.io.file;

import java.nio.file.Path;
import java.util.function.Function;

/**
 * Wraps {@link java.nio.file.Path#relativize(java.nio.file.Path)} as a function.
 *
 * @see Path#relativize(Path)
 */
public final class i_2 implements Function<Path, Path> {

    public final Path j;

    public i_2(final Path cwd) {
        this.j = cwd;
    }

    @Override
    public final Path apply(final Path p) {
        return j.relativize(p);
    }

}
