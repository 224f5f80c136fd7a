package ui.gesture;

import model.EqualizerPreset;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type so Gson can deserialize the saved bass and treble EqualizerPreset.
 */
class EqualizerTypeToken extends TypeToken<EqualizerPreset> {
    public EqualizerTypeToken() {
    }
}
