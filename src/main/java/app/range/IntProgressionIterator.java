/*
 * Yields each int of a progression from first to last by step, one call at a time. hasNext is
 * decided up front and cleared once last has been returned.
 */
package app.range;

import java.util.NoSuchElementException;

import app.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;

        // An empty progression starts with hasNext false. Example: 1 to 3 step 1 has values, 5 to
        // 3 step 1 does not, and 5 to 3 step -1 does.
        if (step > 0 ? first > last : first < last) {
            z = false;
        }

        this.hasNext = z;
        this.next = z ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Iteration stops only when the value equals last exactly, so last must be reachable from
        // first in whole steps. Example: 1, 3, 1 yields 1, 2, 3; a fourth call throws.
        if (value == this.last) {
            if (!this.hasNext) throw new NoSuchElementException();
            this.hasNext = false;
        } else {
            this.next = value + this.step;
        }

        return value;
    }
}
