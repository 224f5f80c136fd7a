/*
 * Forwards a pull-to-refresh gesture to reload on the held fragment, so the fragment decides how
 * the list is rebuilt.
 */
package app.media.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MediaListFragment fragment;

    public SwipeRefreshListener(MediaListFragment mediaListFragment) {
        this.fragment = mediaListFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        this.fragment.reload();
    }
}
