package model;

/**
 * One equalizer band: its index (the filter's frequency slot) and its seek bar level, 0..100 with
 * 50 flat. Saved with Gson as an element of "eqVals".
 */
public class Band {
    public int index;
    /**
     * Starts at 50, the flat midpoint of 0..100. setLevel does not clamp.
     */
    public int level = 50;

    public Band(int index) {
        this.index = index;
    }

    public int getFrequencyIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
