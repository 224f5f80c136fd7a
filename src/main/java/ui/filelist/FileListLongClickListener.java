/*
 * Starts the contextual action mode on a long click and selects the pressed row. It ignores the
 * placeholder row at position 0, and it ignores long clicks while a mode is already active; in
 * both cases it returns false so the click is not consumed.
 */
package ui.filelist;

import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class FileListLongClickListener implements OnItemLongClickListener {
    public final FileListFragment fragment;

    public FileListLongClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(int position, View view) {
        FileListFragment fragment = this.fragment;
        if (fragment.viewModel7.actionMode != null) {
            return false;
        }
        if (position == 0) {
            return false;
        }

        fragment.viewModel7.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);

        if (fragment.viewModel7.selectedItems != null) {

            // toggleSelection needs the action mode set above, because it updates the mode's
            // title.
            FileListFragment.toggleSelection(fragment, position);

            fragment.adapter.notifyItemChanged(position);
        }

        AppUtils.tintActionModeBar(fragment.getActivity());
        return true;

    }
}
