/*
 * Runs one album menu action on a set of track ids, either playing them, queueing them or adding
 * them to a playlist. It is created with the menu listener that owns it, and it reaches the
 * activity through that listener's AlbumMenuClickListener.
 */
package app.adapter;

import app.video.browse.MenuClickListener;
import app.dialog.MusicUtils;

public final class MenuActionRunnable implements Runnable {
    public final MenuClickListener owner;
    /**
     * Ids are passed to MusicUtils as given, with no copy and no check.
     */
    public final long[] trackIds;
    public final int actionType;

    public MenuActionRunnable(MenuClickListener menuClickListener, long[] idList, int actionType) {
        this.actionType = actionType;
        this.owner = menuClickListener;
        this.trackIds = idList;
    }

    @Override
    public final void run() {
        // 0 plays all tracks from index 0. 1 enqueues with mode 2 and 2 enqueues with mode 3, the
        // same modes SongCursorAdapter uses for "play next" and "add to queue". Any other value
        // adds the tracks to a playlist.
        switch(this.actionType) {
            case 0: {
                // owner.listener must be an AlbumMenuClickListener or this cast throws
                // ClassCastException.
                MusicUtils.playAll(((AlbumMenuClickListener) this.owner.listener).adapter.activity, this.trackIds, 0, false);
                break;
            }
            case 1: {
                MusicUtils.enqueue(((AlbumMenuClickListener) this.owner.listener).adapter.activity, this.trackIds, 2);
                break;
            }
            case 2: {
                MusicUtils.enqueue(((AlbumMenuClickListener) this.owner.listener).adapter.activity, this.trackIds, 3);
                break;
            }
            default: {
                MusicUtils.addToPlaylist(((AlbumMenuClickListener) this.owner.listener).adapter.activity, this.trackIds);
            }
        }
    }
}
