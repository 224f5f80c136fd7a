/*
 * Starts multi-selection when a folder list row is long-pressed: it starts an action mode with the
 * fragment's callback, selects the pressed row and tints the bar. While a mode is already open it
 * returns false, leaving the press unconsumed.
 */
package app.folder.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

public final class ItemLongClickListener implements OnItemLongClickListener {
    public final FolderListFragment fragment;

    public ItemLongClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(int position, View view) {
        FolderListFragment folderListFragment = this.fragment;
        FolderListViewModel folderListViewModel = folderListFragment.folderViewModel;
        if (folderListViewModel.actionMode != null) {
            return false;
        }
        // Stored before toggleSelection, which sets its title on this mode.
        folderListViewModel.actionMode = ((AppCompatActivity) folderListFragment.getActivity()).startSupportActionMode(folderListFragment.actionModeCallback);
        FolderListFragment.toggleSelection(folderListFragment, position);
        AppUtils.tintActionModeBar(folderListFragment.getActivity());
        return true;
    }
}
