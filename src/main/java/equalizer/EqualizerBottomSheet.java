/*
 * A bottom-sheet dialog fragment that gives its dialog a BottomSheetShowListener before returning
 * it, so the sheet opens fully expanded.
 */
package equalizer;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class EqualizerBottomSheet extends BottomSheetDialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        onCreateDialog.setOnShowListener(new BottomSheetShowListener(onCreateDialog));
        return onCreateDialog;
    }
}
