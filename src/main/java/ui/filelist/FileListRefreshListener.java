/*
 * On a swipe, sets needsReload so that showList keeps the spinner running, then starts a new load
 * through reload.
 */
package ui.filelist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FileListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FileListFragment fragment;

    public FileListRefreshListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.viewModel7.needsReload = true;
        this.fragment.reload();
    }
}
