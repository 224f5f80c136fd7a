/*
 * Runs a playback action for a song chosen from a search result popup. It reaches the activity
 * through the owning menu listener's PopupMenuListener and that listener's SearchResultAdapter.
 */
package app.adapter;

import app.video.browse.MenuClickListener;
import app.video.browse.PopupMenuListener;
import app.dialog.MusicUtils;

public final class PlaybackRunnable implements Runnable {
    public final MenuClickListener owner;
    public final long[] trackIds;
    public final int actionType;

    public PlaybackRunnable(MenuClickListener menuClickListener, long[] trackIds, int selectionType) {
        this.actionType = selectionType;
        this.owner = menuClickListener;
        this.trackIds = trackIds;
    }

    @Override
    public final void run() {
        // 0 plays the tracks from index 0. Every other value appends them with enqueue mode 3, the
        // mode used for "add to queue" elsewhere.
        switch(actionType) {
            case 0: {
                // Both casts must hold: owner.listener must be a PopupMenuListener whose adapter
                // is a SearchResultAdapter. Otherwise ClassCastException is thrown.
                MusicUtils.playAll(((SearchResultAdapter) ((PopupMenuListener) owner.listener).adapter).activity, this.trackIds, 0, false);
                break;
            }
            default: {
                MusicUtils.enqueue(((SearchResultAdapter) ((PopupMenuListener) owner.listener).adapter).activity, this.trackIds, 3);
            }
        }

    }

}
