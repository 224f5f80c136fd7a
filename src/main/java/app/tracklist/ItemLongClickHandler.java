/*
 * Handles a long press on a row: it opens the selection action mode, selects the pressed row and
 * tints the action bar. It does nothing when a mode is already open.
 */
package app.tracklist;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TrackAdapter;
import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

public final class ItemLongClickHandler implements OnItemLongClickListener {

    public final TrackListFragment fragment;

    public ItemLongClickHandler(TrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(int position, View view) {
        // Returning false leaves the press unconsumed, so long presses during an open mode have no
        // effect here.
        if (fragment.viewModel6.actionMode != null)
            return false;
            
        // The mode must be stored before toggleSelection runs, because that method sets the title
        // on viewModel6.actionMode.
        fragment.viewModel6.actionMode = ((AppCompatActivity)fragment.getActivity()).startSupportActionMode(this.fragment.actionCallback);
        if (fragment.viewModel6.selectedPositions != null) {
            TrackListFragment.toggleSelection(fragment, position);
            TrackAdapter adapter = (TrackAdapter) fragment.recyclerView.getAdapter();
            adapter.notifyItemChanged(position);
        }
        AppUtils.tintActionModeBar(fragment.getActivity());
        return true;
    }
}
