/*
 * Starts multi-selection on a long press in the track list. When no action mode is active, it
 * starts one with the fragment's shared callback and stores it in the view model. It then selects
 * the pressed row and tints the bar.
 */
package ui.tracks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TrackAdapter;
import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

public final class LongClickListener implements OnItemLongClickListener {
    public final TrackListFragment fragment;

    public LongClickListener(TrackListFragment trackListFragment) {
        this.fragment = trackListFragment;
    }

    @Override // app.control.OnItemLongClickListener
    public final boolean onItemLongClick(int i, View view) {
        TrackListFragment trackListFragment = this.fragment;
        TrackListViewModel trackListViewModel = trackListFragment.viewModel5;
        // A long press during an existing mode returns false, reporting the press as not consumed.
        if (trackListViewModel.actionMode != null) {
            return false;
        }
        // The mode must be stored before toggleSelection, which dereferences viewModel5.actionMode
        // to set the title.
        trackListViewModel.actionMode = ((AppCompatActivity) trackListFragment.getActivity()).startSupportActionMode(trackListFragment.actionModeCallback);
        if (trackListViewModel.selectedIds != null) {
            TrackListFragment.toggleSelection(trackListFragment, i);
            ((TrackAdapter) trackListFragment.recyclerView.getAdapter()).notifyItemChanged(i);
        }
        AppUtils.tintActionModeBar(trackListFragment.getActivity());
        return true;
    }
}
