/*
 * Runnable that shows a new SdCardPermissionDialog on the given context; the mode 0 branch and the
 * default branch do the same thing.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.control.SdCardPermissionDialog;

/**
 * Shows the access dialog on the given activity.
 */
public final class DialogRunnable implements Runnable {

    public final int mode;
    public final Context context;

    public DialogRunnable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SdCardPermissionDialog dialog = new SdCardPermissionDialog();
                // context must be a FragmentActivity for the cast to succeed; the dialog is shown
                // with an empty tag.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                return;
            }
            default: {
                SdCardPermissionDialog dialog = new SdCardPermissionDialog();
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                return;
            }
        }
    }
}
