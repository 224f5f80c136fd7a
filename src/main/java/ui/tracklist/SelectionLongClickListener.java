/*
 * Starts multi-select on a long press and selects the pressed row.
 */
package ui.tracklist;

import app.control.OnItemLongClickListener;
import app.adapter.ArtistAdapter;
import app.dialog.AppUtils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class SelectionLongClickListener implements OnItemLongClickListener {
    public final ArtistSelectionListener fragment;

    public SelectionLongClickListener(ArtistSelectionListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(int position, View view) {
        ArtistSelectionListener f = fragment;
        SelectionViewModel vm = f.selectionViewModel;
        // Already in selection mode, so it returns false and the long press is not consumed.
        if (vm.actionMode != null) return false;

        // The mode is stored before toggleSelection runs, because toggleSelection sets its title.
        vm.actionMode = ((AppCompatActivity) f.getActivity()).startSupportActionMode(f.actionCallback);

        if (vm.selectedPositions != null) {
            ArtistSelectionListener.toggleSelection(f, position);
            ((ArtistAdapter) f.recyclerView.getAdapter()).notifyItemChanged(position);
        }

        AppUtils.tintActionModeBar(f.getActivity());
        return true;
    }
}
