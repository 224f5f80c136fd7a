/*
 * Gson type token that makes fromJson build an EqualizerPreset.
 */
package equalizer;

import model.EqualizerPreset;

import com.google.gson.reflect.TypeToken;

class PresetTypeToken extends TypeToken<EqualizerPreset> {
    public PresetTypeToken() {
    }
}
