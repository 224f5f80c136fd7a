/*
 * Routes a song's popup-menu choice to MusicUtils. Play, play next, add to queue and add to
 * playlist are posted as PopupActionTask codes 0 to 3, while share and delete run at once. Each
 * action reads the activity from the router's target, cast to MediaListFragment.
 */
package app.media.list;

import app.dialog.MusicUtils;

import android.os.Handler;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.control.CallbackRouter;

import video.player.audio.player.music.R;

public final class SongMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final CallbackRouter host;
    public final long songId;

    public SongMenuClickListener(CallbackRouter callbackRouter, long j) {
        this.host = callbackRouter;
        this.songId = j;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_play) {
            // A no-argument Handler binds to the calling thread's Looper, so the task runs on a
            // later pass of that loop, after this click returns.
            new Handler().post(new PopupActionTask(this, 0));
        } else if (menuItem.getItemId() == R.id.action_playnext) {
            new Handler().post(new PopupActionTask(this, 1));
        } else if (menuItem.getItemId() == R.id.action_addtoqueue) {
            new Handler().post(new PopupActionTask(this, 2));
        } else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
            new Handler().post(new PopupActionTask(this, 3));
        } else if (menuItem.getItemId() == R.id.action_share) {
            MusicUtils.shareTracks(((MediaListFragment) this.host.target).getActivity(), MusicUtils.getSongsForId(((MediaListFragment) this.host.target).getActivity(), this.songId));
        } else if (menuItem.getItemId() == R.id.action_delete) {
            MusicUtils.deleteTracks(((MediaListFragment) this.host.target).getActivity(), MusicUtils.getSongsForId(((MediaListFragment) this.host.target).getActivity(), this.songId));
        }
        // True is returned even for item ids that no branch matches.
        return true;
    }
}
