/*
 * A play-all action posted to a Handler: it plays every song id from a list's cursor, starting at
 * the clicked position. Type 0 expects a SelectionListener target and reads the track list's
 * cursor. Any other type expects an ItemSelectListener target and reads the details fragment's
 * cursor.
 */
package ui.tracks;

import androidx.fragment.app.FragmentActivity;

import app.control.OnItemSelectListener;
import app.details.ItemSelectListener;
import app.details.MusicDetailsFragment;
import app.dialog.MusicUtils;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final OnItemSelectListener target;
    public final int position;

    public ActionRunnable(OnItemSelectListener listener, int position, int type) {
        this.type = type;
        this.target = listener;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The target must match the type chosen when the runnable was created, or the cast throws
        // ClassCastException when it runs.
        switch (this.type) {
            case 0: {
                SelectionListener selectionListener = (SelectionListener) this.target;
                FragmentActivity activity = selectionListener.fragment.getActivity();
                TrackListFragment trackListFragment = selectionListener.fragment;
                trackListFragment.getActivity();
                MusicUtils.playAll(activity, MusicUtils.getSongIds(trackListFragment.viewModel5.cursor), this.position, false);
                return;
            }
            default: {
                ItemSelectListener itemSelectListener = (ItemSelectListener) this.target;
                FragmentActivity activity = itemSelectListener.fragment.getActivity();
                MusicDetailsFragment detailsFragment = itemSelectListener.fragment;
                detailsFragment.getActivity();
                MusicUtils.playAll(activity, MusicUtils.getSongIds(detailsFragment.detailsViewModel.cursor), this.position, false);
                return;
            }
        }
    }
}
