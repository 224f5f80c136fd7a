/*
 * Lazily walks a SourceIterator over the wrapper's source and yields only the items for which
 * SkipPredicate.INSTANCE returns false, holding one item of lookahead in pendingItem. The state
 * field drives everything: -1 means unknown, so hasNext or next first calls advance; 1 means
 * pendingItem is ready; 0 means the source is exhausted, and it stays 0 because advance is never
 * called again.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator
{
    public final Iterator inner;

    public final SequenceWrapper owner;


    public Object pendingItem = null;
    public int state = -1;

    public FilteredIterator(SequenceWrapper wrapper) {
        owner = wrapper;
        // The wrapper's source must be a SourceSequence; the cast fails otherwise.
        inner = new SourceIterator((SourceSequence) wrapper.source);
    }

    // Moves to the next element the predicate does not skip; state 1 = item pending, 0 = exhausted.
    public final void advance() {
        while(this.inner.hasNext()) {
            Object next = this.inner.next();
            // The predicate's result is unboxed, so it must be a non-null Boolean.
            boolean isTracked = (Boolean) SkipPredicate.INSTANCE.invoke(next);
            if (!isTracked) {
                this.pendingItem = next;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        if(this.state == -1) {
            this.advance();
        }

        return this.state == 1;
    }

    @Override
    public final Object next() {
        if(this.state == -1) {
            this.advance();
        }

        if(this.state == 0) {
            throw new NoSuchElementException();
        } else {
            Object item = this.pendingItem;
            this.pendingItem = null;
            // Resetting to -1 makes the next call pull a fresh item. For example, with source a,
            // b, c and b skipped, after a is returned the next advance reads b, drops it and holds
            // c.
            this.state = -1;
            return item;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
