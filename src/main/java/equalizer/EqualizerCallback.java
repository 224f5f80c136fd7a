package equalizer;

import java.util.ArrayList;

/**
 * The screen an equalizer dialog works for: it builds and applies the audio filter from the
 * bands, the on/off switch, bass, treble and crystalizer levels.
 */
public interface EqualizerCallback {
    /**
     * The raw list carries no element type, so caller and implementer must agree on it.
     */
    void applyAudioFilter(ArrayList bands, boolean enabled, int bassBoost, int treble, int crystalizer);
}
