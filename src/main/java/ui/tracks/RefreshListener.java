/*
 * Forwards a swipe-to-refresh gesture to the fragment's refreshTracks, which flags any unfinished
 * load and starts a new loader task.
 */
package ui.tracks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TrackListFragment fragment;

    public RefreshListener(TrackListFragment trackListFragment) {
        this.fragment = trackListFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        this.fragment.refreshTracks();
    }
}
