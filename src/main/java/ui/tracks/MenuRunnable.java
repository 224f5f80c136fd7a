/*
 * A deferred popup-menu action for the track list, run after a Handler post. Type 0 plays only the
 * listener's track from index 0. Any other type enqueues every song id in the listener's cursor
 * with mode 3, the same mode the popup uses to add a single track to the queue.
 */
package ui.tracks;

import android.content.Context;

import app.dialog.MusicUtils;

public final class MenuRunnable implements Runnable {
    public final int type;
    public final PopupMenuListener listener;

    public MenuRunnable(PopupMenuListener popupMenuListener, int type) {
        this.type = type;
        this.listener = popupMenuListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PopupMenuListener listener = this.listener;
        switch (this.type) {
            case 0:
                MusicUtils.playAll(((TrackListFragment) listener.host).getContext(), new long[]{listener.trackId}, 0, false);
                return;
            default: {
                Context context = ((TrackListFragment) listener.host).getContext();
                ((TrackListFragment) listener.host).getContext();
                MusicUtils.enqueue(context, MusicUtils.getSongIds(listener.cursor), 3);
                return;
            }
        }
    }
}
