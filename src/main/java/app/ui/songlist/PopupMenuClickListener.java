/*
 * Handles clicks on a per-track popup menu for one of two host fragments, chosen by type. Type 0
 * expects a SongListFragment, and any other type expects an ArtistSelectionListener. Play, play
 * next, add to queue and add to playlist are posted through a new Handler as DelayedAction (type
 * 0) or DelayedRunnable (other types), indexed 0 to 3, so they run after this callback returns.
 * Share and delete run at once on the host's activity. Every click returns true, even when no item
 * id matches.
 */
package app.ui.songlist;

import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import ui.tracklist.ArtistSelectionListener;
import ui.tracklist.DelayedRunnable;

import android.os.Handler;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import video.player.audio.player.music.R;

public final class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * 0 selects the SongListFragment branch; any other value selects the ArtistSelectionListener
     * branch.
     */
    public final int type;

    public final CacheFragment fragment;
    /**
     * Track ids that every action in this menu is applied to.
     */
    public final long[] selectedIds;

    public PopupMenuClickListener(CacheFragment fragment, long[] selectedIds, int type) {
        this.type = type;
        this.fragment = fragment;
        this.selectedIds = selectedIds;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.type) {
            case 0:
                if (menuItem.getItemId() == R.id.action_play) {
                    // new Handler() binds to the calling thread's Looper, which here is the UI
                    // thread that delivers menu clicks.
                    new Handler().post(new DelayedAction(this, 0));
                } else if (menuItem.getItemId() == R.id.action_playnext) {
                    new Handler().post(new DelayedAction(this, 1));
                } else if (menuItem.getItemId() == R.id.action_addtoqueue) {
                    new Handler().post(new DelayedAction(this, 2));
                } else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
                    new Handler().post(new DelayedAction(this, 3));
                } else {
                    // The fragment must be a SongListFragment here, or a ClassCastException is
                    // thrown.
                    Fragment host = (SongListFragment) this.fragment;
                    if (menuItem.getItemId() == R.id.action_share) {
                        MusicUtils.shareTracks(host.getActivity(), this.selectedIds);
                    } else if (menuItem.getItemId() == R.id.action_delete) {
                        MusicUtils.deleteTracks(host.getActivity(), this.selectedIds);
                    }
                }
                // Returning true marks the click as consumed, including ids that matched no
                // branch.
                return true;
            default:
                if (menuItem.getItemId() == R.id.action_play) {
                    new Handler().post(new DelayedRunnable(this, 0));
                } else if (menuItem.getItemId() == R.id.action_playnext) {
                    new Handler().post(new DelayedRunnable(this, 1));
                } else if (menuItem.getItemId() == R.id.action_addtoqueue) {
                    new Handler().post(new DelayedRunnable(this, 2));
                } else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
                    new Handler().post(new DelayedRunnable(this, 3));
                } else {
                    // In this branch the fragment must be an ArtistSelectionListener instance.
                    Fragment host = (ArtistSelectionListener) this.fragment;
                    if (menuItem.getItemId() == R.id.action_share) {
                        MusicUtils.shareTracks(host.getActivity(), this.selectedIds);
                    } else if (menuItem.getItemId() == R.id.action_delete) {
                        MusicUtils.deleteTracks(host.getActivity(), this.selectedIds);
                    }
                }
                return true;
        }
    }
}
