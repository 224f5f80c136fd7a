/*
 * Handles a plain row tap. While an action mode is open, it toggles that row's selection and
 * redraws the row; otherwise it schedules playback of the whole list from the tapped position.
 */
package app.tracklist;

import android.database.Cursor;
import android.os.Handler;

import app.adapter.TrackAdapter;
import app.control.OnItemSelectListener;

public final class ItemClickHandler implements OnItemSelectListener {

    public final TrackListFragment fragment;

    public ItemClickHandler(TrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        if (fragment.viewModel6.actionMode != null) {
            if(fragment.viewModel6.selectedPositions != null) {
                TrackListFragment.toggleSelection(fragment, position);
                TrackAdapter adapter = (TrackAdapter) fragment.recyclerView.getAdapter();
                adapter.notifyItemChanged(position);
            }
            return;
        } else {
            Cursor cursor = fragment.viewModel6.cursor;
            // new Handler() binds to the calling thread's Looper, so playback starts on a later
            // pass of that thread's message loop, outside the click callback.
            if (cursor != null)
                new Handler().post(new DeferredCursorAction(this, cursor, position));

            return;
        }
    }
}
