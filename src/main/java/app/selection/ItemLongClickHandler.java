/*
 * A long click starts selection mode. When no action mode is active, it starts one, stores it in
 * the view model, selects the pressed item and tints the bar. When a mode is already active, it
 * returns false.
 */
package app.selection;

import app.control.OnItemLongClickListener;

import app.dialog.AppUtils;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

public final class ItemLongClickHandler implements OnItemLongClickListener {
    public final SelectableListFragment fragment;

    public ItemLongClickHandler(SelectableListFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onItemLongClick(int index, View v) {

        SelectionViewModel vm = this.fragment.viewModel2;

        if (vm.actionMode != null) {
            return false;
        }

        Activity activity = this.fragment.getActivity();
        //
        ActionMode mode = ((AppCompatActivity) activity).startSupportActionMode(this.fragment.actionModeCallback);
        // Stored before toggleSelection, which sets the mode's title through
        // viewModel2.actionMode.
        vm.actionMode = mode;

        SelectableListFragment.toggleSelection(this.fragment, index);
        AppUtils.tintActionModeBar(this.fragment.getActivity());

        return true;
    }
}
