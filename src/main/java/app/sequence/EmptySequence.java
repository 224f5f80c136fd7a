/*
 * Singleton sequence whose iterator is always the shared NoItemsIterator.INSTANCE.
 */
package app.sequence;

import app.collections.NoItemsIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence {

    public static final EmptySequence INSTANCE = new EmptySequence();
    @Override
    public final Iterator iterator() {
        return NoItemsIterator.INSTANCE;
    }

}
