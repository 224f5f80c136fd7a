/*
 * Dialog click listener whose behavior depends on the index given at construction, not on the
 * button that was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ClickDismisser implements DialogInterface.OnClickListener {
    public final int buttonIndex;

    public ClickDismisser(int index) {
        buttonIndex = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument never picks the branch. Indices 6, 7 and 8 leave the dialog open.
        // Every other index, including negative ones and those above 14, ends in dialog.dismiss(),
        // either directly or through onPositiveClick and onNegativeClick.
        switch (buttonIndex) {
            case 0: dialog.dismiss(); break;
            case 1: onPositiveClick(dialog, which); break;
            case 2: onPositiveClick(dialog, which); break;
            case 3: onPositiveClick(dialog, which); break;
            case 4: onPositiveClick(dialog, which); break;
            case 5: onPositiveClick(dialog, which); break;
            case 6: break;
            case 7: break;
            case 8: break;
            case 9: dialog.dismiss(); break;
            case 10: dialog.dismiss(); break;
            case 11: dialog.dismiss(); break;
            case 12: dialog.dismiss(); break;
            case 13: dialog.dismiss(); break;
            case 14: onPositiveClick(dialog, which); break;
            default: onNegativeClick(dialog, which); break;

        }
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        onNegativeClick(dialog, which);
    }

}
