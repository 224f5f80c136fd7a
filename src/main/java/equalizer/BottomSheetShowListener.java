/*
 * Expands a bottom-sheet dialog once it is shown: it finds the Material design_bottom_sheet frame
 * and sets its BottomSheetBehavior to state 3, the library's expanded state.
 */
package equalizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;

    public BottomSheetShowListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior.from((FrameLayout) dialog.findViewById(
                R.id.design_bottom_sheet)).setState(3);
    }
}
