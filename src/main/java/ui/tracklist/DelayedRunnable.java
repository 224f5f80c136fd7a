/*
 * Runs a deferred menu action on owner.selectedIds: 0 plays them, 1 and 2 enqueue them with 2 or 3
 * as the last argument, and any other id adds them to a playlist.
 */
package ui.tracklist;

import app.dialog.MusicUtils;
import app.ui.songlist.PopupMenuClickListener;

public final class DelayedRunnable implements Runnable {
    public final int actionId;
    public final PopupMenuClickListener owner;

    public DelayedRunnable(PopupMenuClickListener owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.fragment must be an ArtistSelectionListener, or each cast throws
        // ClassCastException; its activity is looked up when the action runs.
        switch (actionId) {
            case 0:
                MusicUtils.playAll(((ArtistSelectionListener) owner.fragment).getActivity(), owner.selectedIds, 0, false);
                break;

            case 1:
                MusicUtils.enqueue(((ArtistSelectionListener) owner.fragment).getActivity(), owner.selectedIds, 2);
                break;

            case 2:
                MusicUtils.enqueue(((ArtistSelectionListener) owner.fragment).getActivity(), owner.selectedIds, 3);
                break;

            // Any other actionId (3, "add to playlist") opens the playlist chooser.
            default:
                MusicUtils.addToPlaylist(((ArtistSelectionListener) owner.fragment).getActivity(), owner.selectedIds);
                break;
        }
    }
}
