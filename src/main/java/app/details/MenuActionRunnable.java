/*
 * Runs a popup-menu choice after TrackMenuClickListener posts it, using that listener's track id,
 * fragment and cursor; action 0 starts playback at index 0 of a one-track list, and enqueueing the
 * whole cursor uses mode 3, the same mode the listener uses to add one track.
 */
package app.details;

import android.content.Context;

import app.dialog.MusicUtils;

public final class MenuActionRunnable implements Runnable {
    public final int action;
    public final TrackMenuClickListener source;

    public MenuActionRunnable(TrackMenuClickListener source, int action) {
        this.action = action;
        this.source = source;
    }

    @Override
    public final void run() {
        TrackMenuClickListener source = this.source;
        // Action 0 plays the single track on its own; any other value enqueues
        // every id in the cursor.
        switch (action) {
            case 0:
                MusicUtils.playAll(this.source.fragment.getContext(),
                        new long[]{source.trackId}, 0, false);
                return;

            default:
                Context context = source.fragment.getContext();
                MusicUtils.enqueue(context, MusicUtils.getSongIds(source.cursor), 3);

        }
    }
}
