/*
 * Runs a track popup-menu action against the fragment held by the listener. Kind 0 plays only the
 * listener's track; any other kind queues every song id from the listener's cursor.
 */
package app.tracklist;

import android.content.Context;

import app.dialog.MusicUtils;
import ui.tracks.PopupMenuListener;

public final class MenuActionRunnable
        implements Runnable {

    public final int kind;
    public final PopupMenuListener holder;

    public MenuActionRunnable(PopupMenuListener holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                long ids[] = new long[1];
                 long l = holder.trackId;
                ids[0] = l;
                // A one-element id array with start index 0 makes the single track the whole play
                // list.
                MusicUtils.playAll(((TrackListFragment)holder.host).getContext(), ids, 0, false);
                return;
            }

            default:
            {
                // The host must be a TrackListFragment; the cast fails otherwise.
                Context context = ((TrackListFragment)holder.host).getContext();
                ((TrackListFragment)holder.host).getContext();
                MusicUtils.enqueue(context, MusicUtils.getSongIds(holder.cursor), 3);
                break;
            }
        }
    }
}
