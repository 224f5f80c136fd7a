/*
 * Reloads the fragment's current folder on swipe-to-refresh by passing the view model's path to
 * loadFolder, which supersedes any load still running.
 */
package app.folder.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FolderListFragment fragment;

    public RefreshListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        FolderListFragment folderListFragment = this.fragment;
        folderListFragment.loadFolder(folderListFragment.folderViewModel.folderPath);
    }
}
