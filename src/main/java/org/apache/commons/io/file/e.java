/*
 * Deletes the given path through Files.delete, which throws instead of returning false when
 * nothing exists there; composing and converting to a plain Consumer are handed to r_2.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.r_2;

/**
 * {@link IOConsumer} for {@link Files#delete(Path)}.
 */
public final class e implements IOConsumer<Path> {

    @Override
    public final void accept(final Path t) throws IOException {
        Files.delete(t);
    }

    @Override
    public final IOConsumer<Path> andThen(final IOConsumer<? super Path> after) {
        return r_2.a(this, after);
    }

    @Override
    public final Consumer<Path> asConsumer() {
        return r_2.b(this);
    }

}
