/*
 * Sends a clicked item of one track's popup menu to MusicUtils. Play and add-all-to-queue are
 * posted to a Handler as runnables: MenuRunnable for type 0, app.tracklist.MenuActionRunnable
 * otherwise. Those runnables read the host, track id and cursor back from this listener. Every
 * other item acts at once on a one-element id array holding this track. Both branches map the same
 * menu ids to the same calls and differ only in the host cast and the runnable class.
 */
package ui.tracks;

import android.database.Cursor;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import app.fragment.CacheFragment;
import app.dialog.MusicUtils;

import video.player.audio.player.music.R;

/**
 * Handles the per-track popup menu; type 0 expects a TrackListFragment host, any other type an
 * app.tracklist.TrackListFragment.
 */
public final class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Only the host's Context and Activity are used, after casting it to the fragment class that
     * the type selects.
     */
    public final CacheFragment host;

    /**
     * The whole list's cursor, read by the queue-all runnable so that every track is enqueued, not
     * just this one.
     */
    public final Cursor cursor;
    /**
     * Media id read from the row's _id column when the menu was opened.
     */
    public final long trackId;
    public final int type;

    public PopupMenuListener(CacheFragment trackListFragment, long trackId, Cursor cursor, int type) {
        this.type = type;
        this.host = trackListFragment;
        this.trackId = trackId;
        this.cursor = cursor;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        CacheFragment host = this.host;
        long trackId = this.trackId;
        switch (this.type) {
            case 0:
                if (menuItem.getItemId() == R.id.action_play) {
                    // new Handler() binds to the current thread's Looper, so playback starts after
                    // this click callback has returned.
                    new Handler().post(new MenuRunnable(this, 0));
                } else {
                    int itemId = menuItem.getItemId();
                    Fragment fragment = (TrackListFragment) host;
                    // Play next passes enqueue mode 2 and add to queue passes mode 3, both with
                    // only this track.
                    if (itemId == R.id.action_playnext) {
                        MusicUtils.enqueue(fragment.getContext(), new long[]{trackId}, 2);
                    } else if (menuItem.getItemId() == R.id.action_addtoqueue) {
                        MusicUtils.enqueue(fragment.getContext(), new long[]{trackId}, 3);
                    } else if (menuItem.getItemId() == R.id.action_addtoqueue_all) {
                        new Handler().post(new MenuRunnable(this, 1));
                    } else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
                        MusicUtils.addToPlaylist(fragment.getContext(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_share) {
                        MusicUtils.shareTracks(fragment.getContext(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_delete) {
                        // Delete and search receive the Activity rather than just a Context.
                        MusicUtils.deleteTracks(fragment.getActivity(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_setring) {
                        MusicUtils.setRingtone(fragment.getContext(), trackId);
                    } else if (menuItem.getItemId() == R.id.action_details) {
                        MusicUtils.showTrackDetails(fragment.getContext(), trackId);
                    } else if (menuItem.getItemId() == R.id.action_search) {
                        MusicUtils.searchTrack(fragment.getActivity(), trackId);
                    }
                }
                // Ids that match no branch fall through and still return true, so every click is
                // reported as handled.
                return true;
            default:
                // Type other than 0: the host must be an app.tracklist.TrackListFragment, or the
                // cast below fails.
                if (menuItem.getItemId() == R.id.action_play) {
                    // Same flow as type 0, but the posted runnable reads an app.tracklist host.
                    new Handler().post(new app.tracklist.MenuActionRunnable(this, 0));
                } else {
                    int itemId = menuItem.getItemId();
                    Fragment fragment = (app.tracklist.TrackListFragment) host;
                    if (itemId == R.id.action_playnext) {
                        MusicUtils.enqueue(fragment.getContext(), new long[]{trackId}, 2);
                    } else if (menuItem.getItemId() == R.id.action_addtoqueue) {
                        MusicUtils.enqueue(fragment.getContext(), new long[]{trackId}, 3);
                    } else if (menuItem.getItemId() == R.id.action_addtoqueue_all) {
                        new Handler().post(new app.tracklist.MenuActionRunnable(this, 1));
                    } else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
                        MusicUtils.addToPlaylist(fragment.getContext(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_share) {
                        MusicUtils.shareTracks(fragment.getContext(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_delete) {
                        MusicUtils.deleteTracks(fragment.getActivity(), new long[]{trackId});
                    } else if (menuItem.getItemId() == R.id.action_setring) {
                        MusicUtils.setRingtone(fragment.getContext(), trackId);
                    } else if (menuItem.getItemId() == R.id.action_details) {
                        MusicUtils.showTrackDetails(fragment.getContext(), trackId);
                    } else if (menuItem.getItemId() == R.id.action_search) {
                        MusicUtils.searchTrack(fragment.getActivity(), trackId);
                    }
                }
                return true;
        }
    }
}
