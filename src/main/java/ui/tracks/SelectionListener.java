/*
 * Handles taps on track rows. During an action mode, a tap toggles that row's selection and
 * redraws the row. Otherwise, when a cursor is loaded, it posts a type 0 ActionRunnable that plays
 * the list from the tapped position.
 */
package ui.tracks;

import android.database.Cursor;
import android.os.Handler;

import app.adapter.TrackAdapter;
import app.control.OnItemSelectListener;

public final class SelectionListener implements OnItemSelectListener {
    public final TrackListFragment fragment;

    public SelectionListener(TrackListFragment trackListFragment) {
        this.fragment = trackListFragment;
    }

    @Override // app.control.OnItemSelectListener
    public final void onItemClick(int i) {
        TrackListFragment trackListFragment = this.fragment;
        TrackListViewModel trackListViewModel = trackListFragment.viewModel5;
        if (trackListViewModel.actionMode != null) {
            if (trackListViewModel.selectedIds != null) {
                TrackListFragment.toggleSelection(trackListFragment, i);
                ((TrackAdapter) trackListFragment.recyclerView.getAdapter()).notifyItemChanged(i);
                return;
            }
            return;
        }
        Cursor cursor = trackListViewModel.cursor;
        // With no cursor the tap is ignored, because there are no ids to play.
        if (cursor != null) {
            new Handler().post(new ActionRunnable(this, i, 0));
        }
    }
}
