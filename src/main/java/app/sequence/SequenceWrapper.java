/*
 * Chooses how to iterate by kind. Kind 0 filters the source through FilteredIterator, kind 1 runs
 * the source as a generator block, and any other kind returns the source itself as the iterator.
 */
package app.sequence;

import app.coroutines.FileUtils2;

import functions.TwoArgFunction;

import java.util.Iterator;

public final class SequenceWrapper implements Sequence {
    public final int kind;
    public final Object source;

    public SequenceWrapper(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {

            case 0: {
                return new FilteredIterator(this);
            }
            case 1: {
                TwoArgFunction block = (TwoArgFunction) this.source;
                GeneratorIterator generator = new GeneratorIterator();
                // The generator is passed as both the receiver and the completion of the
                // continuation that drives it.
                generator.nextStep = FileUtils2.newContinuation(block, generator, generator);
                return generator;
            }
            // Unlike kinds 0 and 1, this branch returns the same Iterator object on every call, so
            // all callers share its position.
            default: return (Iterator) this.source;
        }
    }
}
