/*
 * Swipe-to-refresh listener that clears the view model's refreshEnabled flag and reloads the
 * fragment's list.
 */
package app.selection;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    public final SelectableListFragment fragment;

    public RefreshHandler(SelectableListFragment ctx) {
        this.fragment = ctx;
    }

    @Override
    public void onRefresh() {

        SelectionViewModel viewModel = this.fragment.viewModel2;

        viewModel.refreshEnabled = false;

        this.fragment.reloadData();
    }
}
