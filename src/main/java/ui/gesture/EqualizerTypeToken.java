package ui.gesture;

/**
 * Gives the generic type needed when reading an equalizer preset from JSON.
 */
class EqualizerTypeToken extends reflect.TypeReference<model.EqualizerPreset> {
public EqualizerTypeToken() {
}
}
