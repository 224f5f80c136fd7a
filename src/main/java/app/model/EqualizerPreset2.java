package app.model;

import java.util.ArrayList;

import model.Band;

/** The equalizer's band levels, saved with Gson under "eqKeyv1" as {"eqVals": [...]}. */
public class EqualizerPreset2 {
    public ArrayList<Band> eqVals;

    public EqualizerPreset2(ArrayList<Band> bands) {
        // This keeps the given list itself, so later changes to that list show in the preset.
        this.eqVals = bands;
    }

    public ArrayList<Band> getBands() {
        return eqVals;
    }
}
