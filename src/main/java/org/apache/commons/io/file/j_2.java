package org.apache.commons.io.file;

import java.nio.file.Path;
import java.nio.file.spi.FileSystemProvider;
import java.util.function.Predicate;

import org.apache.commons.io.file.spi.FileSystemProviders;

/**
 * Predicate selected by {@link #a}: 0 tests a path with a {@link PathFilter}, any other value tests a
 * {@link FileSystemProvider} with a string operand.
 */
public final class j_2 implements Predicate<Object> {
    public final int a;
    public final Object b;

    public j_2(int kind, Object operand) {
        this.a = kind;
        this.b = operand;
    }

    @Override
    public final boolean test(Object object) {
        // A value of 0 casts the operand to a PathFilter; any other value casts it to a String.
        int kk = a;
        switch (kk) {
        case 0:
            // The tested object must be a Path here, otherwise a ClassCastException is thrown.
            return PathUtils.a((PathFilter) b, (Path) object);
        default:
            return FileSystemProviders.a((String) b, (FileSystemProvider) object);
        }
    }
}
