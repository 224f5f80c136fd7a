/*
 * Inclusive int range compared by its bounds, where every empty range counts as equal.
 */
package app.range;

public final class IntRange extends IntProgression implements ComparableRange {
    /**
     * Empty because first 1 is greater than last 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    /**
     * Checks only the bounds and ignores step.
     */
    public boolean contains(int value) {
        return this.first <= value && value <= this.last;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal. Example: 5..1 equals 1..0.
            return isEmpty() && ((IntRange) other).isEmpty() ||
                    this.first == ((IntRange) other).first && this.last == ((IntRange) other).last;
        } else {
            return false;
        }
    }

    @Override
    public Comparable getEndInclusive() {
        return this.last;
    }

    @Override
    public Comparable getStart() {
        return this.first;
    }

    @Override
    public int hashCode() {
        // All empty ranges hash to -1, matching equals. Example: 2..4 gives 31*2+4 = 66.
        return isEmpty() ? -1 : 31 * this.first + this.last;
    }

    @Override
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
