/*
 * Handles a short tap on a track row: during selection it toggles and redraws that row, otherwise,
 * when a cursor is loaded, it posts an ActionRunnable for the position to the current thread's
 * message queue.
 */
package app.details;

import android.os.Handler;

import app.adapter.TrackAdapter;
import app.control.OnItemSelectListener;
import ui.tracks.ActionRunnable;

public final class ItemSelectListener implements OnItemSelectListener {

    public final MusicDetailsFragment fragment;

    public ItemSelectListener(MusicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        MusicDetailsFragment fragment = this.fragment;
        // A running action mode turns taps into selection toggles instead of the normal row
        // action.
        if (fragment.detailsViewModel.actionMode != null) {
            MusicDetailsFragment.toggleSelection(fragment, position);
            ((TrackAdapter) fragment.recyclerView.getAdapter()).notifyItemChanged(position);
            return;
        }
        if (fragment.detailsViewModel.cursor != null) {
            new Handler().post(new ActionRunnable(this, position, 1));
        }
    }
}
