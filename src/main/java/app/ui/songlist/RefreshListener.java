/*
 * Reloads the song list on a swipe-to-refresh gesture through startLoad, which first flags any
 * unfinished load.
 */
package app.ui.songlist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SongListFragment fragment;

    public RefreshListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.startLoad();
    }
}
