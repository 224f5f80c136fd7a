package equalizer;

import model.EqualizerPreset;

import reflect.GenericType;

/**
 * Captures the generic type so Gson can deserialize EqualizerPreset.
 */
class PresetTypeToken extends GenericType<EqualizerPreset> {
    public PresetTypeToken() {
    }
}
