package app.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stops the refresh indicator as soon as the user pulls to refresh.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListener(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void onRefresh() {
        // Nothing is reloaded here; the pull gesture only hides the spinner, so the list on screen
        // stays the same.
        refreshLayout.setRefreshing(false);
    }
}
