/*
 * Connects the swipe-to-refresh gesture to the fragment's reload, which starts a fresh load.
 */
package app.tracklist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {

    public final TrackListFragment fragment;

    public RefreshHandler(TrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.reload();
    }
}
