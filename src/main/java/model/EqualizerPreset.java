package model;

/** The bass and treble knob levels, saved with Gson under "basKey". */
public class EqualizerPreset {
    /**
     * Gson saves by field name, so renaming these loses saved values.
     */
    public int bassLevel;
    public int trebleLevel;

    public EqualizerPreset(int bassLevel, int trebleLevel) {
        this.bassLevel = bassLevel;
        this.trebleLevel = trebleLevel;
    }
}
