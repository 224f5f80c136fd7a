/*
 * Handles clicks from the subtitle dialog's controls by kind: 0 clears the name field and turns
 * off name search, 1 starts a search, and any other kind removes the dialog fragment through its
 * host activity's fragment manager.
 */
package app.dialog2;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final SubtitleDialog owner;

    public DialogClickListener(SubtitleDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                final SubtitleDialog item = (SubtitleDialog) owner;
                item.nameInput.setText("");
                // The flag is set false directly here as well as through the text change.
                item.searchByName = false;
                return;
            case 1: {
                final SubtitleDialog item2 = (SubtitleDialog) owner;
                SubtitleDialog.startSearch(item2);
                return;
            }
            default:
                final Fragment item3 = (Fragment) owner;
                item3.getActivity().getSupportFragmentManager().beginTransaction().remove(item3).commit();
                return;
        }
    }
}
