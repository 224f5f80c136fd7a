/*
 * Handles swipe-to-refresh. It sets the view model's refreshing flag, so the new load's
 * onPreExecute shows the spinner, and then reloads the current folder.
 */
package video.folder.browse;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FolderBrowseFragment fragment;

    public FolderRefreshListener(FolderBrowseFragment folderBrowseFragment) {
        this.fragment = folderBrowseFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        FolderBrowseFragment folderBrowseFragment = this.fragment;
        folderBrowseFragment.folderViewModel.refreshing = true;
        folderBrowseFragment.reload();
    }
}
