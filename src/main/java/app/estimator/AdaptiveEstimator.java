/*
 * Counts hits among a subclass's predictions and turns the ratio into an estimate capped at 0.99.
 */
package app.estimator;

public abstract class AdaptiveEstimator {
    public float factor;
    public int hits;
    public int total;
    public int[] counts;

    public AdaptiveEstimator() {
        reset();
    }

    public abstract int predict(int index, byte[] data);

    public final float getEstimate() {
        // With no samples or fewer than five hits, the estimate stays 0.01. The hits == total
        // branch also avoids dividing by zero.
        if (total > 0 && hits > 4) {
            // Uses float division: with 6 hits out of 10, 6/4 gives 1.5, then 1.5 times factor,
            // capped at 0.99.
            float result = hits == total ? 0.99f : ((float) hits / (total - hits)) * factor;
            return result < 0.99f ? result : 0.99f;
        } else {
            return 0.01f;
        }
    }

    public final void update(byte[] data, int size, int level) {
        int confidence = -1;
        // Only level 2 calls predict, and a negative prediction changes neither counter. A
        // non-negative one counts as a hit when it indexes counts and that slot is below 512.
        if (level == 2) {
            confidence = predict(size, data);
        }
        if (confidence >= 0) {
            total++;
            if (confidence < counts.length && 512 > counts[confidence]) {
                hits++;
            }
        }
    }

    public final void reset() {
        total = 0;
        hits = 0;
    }
}
