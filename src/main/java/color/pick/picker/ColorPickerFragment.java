package color.pick.picker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The colour picker dialog: a titled grid of swatches (arguments "title_id", "columns" and "size").
 * {@code m} holds the colours, {@code n} the selected one, {@code r} the palette and {@code t} is
 * told the colour picked; picking one closes the dialog.
 */
public class ColorPickerFragment extends DialogFragment implements ColorPickerListener {
    public int[] m;
    public int n;
    public ColorPickerPalette r;
    public ColorPickerListener t;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing title_id gives 0, and then the dialog has no title.
        int titleId = args != null ? args.getInt("title_id") : 0;
        int columns = args != null ? args.getInt("columns", 4) : 4;
        int size = args != null ? args.getInt("size", 2) : 2;
        r = new ColorPickerPalette(requireContext(), columns, size);
        r.listener = this;
        // Swatches are drawn only when m was set before the dialog is built.
        if (m != null) r.a(m, n);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(r);
        if (titleId != 0) builder.setTitle(titleId);
        return builder.create();
    }

    @Override
    public void onColorSelected(int color) {
        // The listener is told first, then the palette is redrawn.
        if (t != null) t.onColorSelected(color);
        // Redraws only when the colour picked differs from the current one.
        if (color != n) {
            n = color;
            if (r != null) r.a(m, n);
        }
        // Closes on every pick, even when the same colour is picked again.
        dismiss();
    }
}
