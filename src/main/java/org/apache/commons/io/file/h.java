/*
 * Turns a path filter and a skip flag, both fixed at construction, into a Predicate whose answer
 * comes from PathUtils.b.
 */
package org.apache.commons.io.file;

import java.nio.file.Path;
import java.util.function.Predicate;

/**
 * Tests paths against a {@link PathFilter} through {@link PathUtils}.
 */
public final class h implements Predicate<Path> {

    public final PathFilter a;
    public final boolean b;

    public h(final PathFilter filter, final boolean skip) {
        this.a = filter;
        this.b = skip;
    }

    @Override
    public final boolean test(final Path path) {
        return PathUtils.b(a, b, path);
    }

}
