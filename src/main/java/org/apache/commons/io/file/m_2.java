/*
 * Binds a SimplePathVisitor so a failed file visit can go through a two-argument IOBiFunction:
 * apply casts its arguments to the path and the exception and passes them, with the stored
 * visitor, to SimplePathVisitor.a, returning its result.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Default {@code visitFileFailed} function of {@link SimplePathVisitor}, delegating to
 * {@link SimplePathVisitor#a(SimplePathVisitor, Path, IOException)}.
 */
public final class m_2 implements IOBiFunction {

    public final SimplePathVisitor a;

    public m_2(SimplePathVisitor visitor) {
        this.a = visitor;
    }

    @Override
    public final IOBiFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.j_2.a(this, after);
    }

    @Override
    public final Object apply(Object o, Object o1) throws IOException {
        // A non-Path or non-IOException argument throws ClassCastException here.
        Path path = (Path) o;
        IOException ioe = (IOException) o1;
        return SimplePathVisitor.a(a, path, ioe);
    }

    @Override
    public final BiFunction asBiFunction() {
        return org.apache.commons.io.function.j_2.b(this);
    }
}
