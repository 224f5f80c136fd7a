/*
 * Forwards a swipe-to-refresh gesture to the fragment's reload, which starts a new LoaderTask.
 */
package ui.tracklist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ArtistSelectionListener fragment;

    public RefreshListener(ArtistSelectionListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }
}
