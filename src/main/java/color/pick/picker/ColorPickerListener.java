package color.pick.picker;

/**
 * Told the colour a swatch of the colour picker was tapped with.
 */
public interface ColorPickerListener {
    /**
     * Gets the tapped swatch's entry from the colours array, unchanged.
     */
    void onColorSelected(int color);
}
