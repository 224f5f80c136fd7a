/*
 * Starts multi-selection on a long press: when no action mode is running it starts one with the
 * fragment's callback, stores it in the view model, selects the pressed row and tints the bar.
 */
package app.details;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TrackAdapter;
import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

public final class ItemLongClickListener implements OnItemLongClickListener {

    public final MusicDetailsFragment fragment;

    public ItemLongClickListener(MusicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(int index, View itemView) {
        MusicDetailsFragment fragment = this.fragment;
        // While a mode is already running, the press is returned unconsumed.
        if (fragment.detailsViewModel.actionMode != null) {
            return false;
        }
        // Start the contextual action bar with the fragment's callback
       fragment.detailsViewModel.actionMode = ((AppCompatActivity) fragment.getActivity())
                .startSupportActionMode(fragment.actionCallback);
        // toggleSelection writes the title to the stored mode, so it must run after the mode is
        // saved above.
        if (fragment.detailsViewModel.selectedPositions != null) {
            MusicDetailsFragment.toggleSelection(fragment, index);
            ((TrackAdapter) fragment.recyclerView.getAdapter()).notifyItemChanged(index);
        }
        AppUtils.tintActionModeBar(fragment.getActivity());

        return true;
    }
}
