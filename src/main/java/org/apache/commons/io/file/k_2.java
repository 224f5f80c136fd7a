/*
 * Acts as an IOFunction that takes POSIX file attributes and returns what PathUtils.c gives for
 * them together with the link options, delete options and path captured at construction. The
 * fields are final and read on each apply, so one instance can be applied to many attribute values
 * for the same path. Composition and conversion to a plain Function pass this instance to helpers
 * in v_2.
 */
package org.apache.commons.io.file;

import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.v_2;

/** Passes the given POSIX attributes to {@link PathUtils} together with fixed link options, delete options and path. */
public final class k_2 implements IOFunction {

    public final Path l;
    public final DeleteOption[] k;
    public final LinkOption[] j;

    /**
     * The arrays are stored as given, so later changes the caller makes to them show through in
     * apply; the parameter order differs from the argument order PathUtils.c takes.
     */
    public k_2(final Path path, final LinkOption[] linkOptionArray, final DeleteOption[] deleteOptionArray) {
        this.j = linkOptionArray;
        this.k = deleteOptionArray;
        this.l = path;
    }

    @Override
    public final IOConsumer andThen(final Consumer consumer) {
        return v_2.a(this, consumer);
    }

    @Override
    public final Object apply(final Object t) {
        final LinkOption[] lo = this.j;
        final DeleteOption[] dop = this.k;
        final Path path = this.l;
        // The argument is cast to PosixFileAttributes, so any other type throws
        // ClassCastException; unlike most IOFunction implementations, this apply declares no
        // IOException.
        return PathUtils.c(lo, dop, path, (PosixFileAttributes) t);
    }

    @Override
    public final Function asFunction() {
        return v_2.e(this);
    }

    @Override
    public final IOFunction compose(final Function function) {
        return v_2.f(this, function);
    }

    @Override
    public final IOConsumer andThen(final IOConsumer consumer) {
        return v_2.b(this, consumer);
    }

    @Override
    public final IOFunction compose(final IOFunction function) {
        return v_2.g(this, function);
    }

    @Override
    public final IOFunction andThen(final Function function) {
        return v_2.c(this, function);
    }

    @Override
    public final IOSupplier compose(final Supplier supplier) {
        return v_2.h(this, supplier);
    }

    @Override
    public final IOFunction andThen_3(final IOFunction function) {
        return v_2.d(this, function);
    }

    @Override
    public final IOSupplier compose(final IOSupplier supplier) {
        return v_2.i(this, supplier);
    }
}
