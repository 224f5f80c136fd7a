/*
 * Loads a folder's media list off the main thread in two passes. The first pass posts the
 * queryFilesInFolders result to the main handler. The second pass runs collectFiles and returns
 * its list only when its size differs from the first. Otherwise it clears shouldRefresh, and
 * onResult leaves the adapter alone. The started flag is set by the fragment when a newer load
 * replaces this one or the view goes away, and it is checked before each pass and each UI update.
 */
package app.folder.ui;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.background.BackgroundTask;
import app.background.BackgroundTaskRunnable;
import app.background.TaskDispatcher;
import app.util.media.MediaFileUtils;
import app.video.browse.VideoListAdapter2;

import java.util.ArrayList;

public final class FolderLoadTask extends BackgroundTask {
    public final FolderListFragment fragment;
    public boolean shouldRefresh = true;

    public FolderLoadTask(FolderListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        String[] paths = (String[]) objects;
        Fragment ref = this.fragment;
        ArrayList fileList = null;

        // Checked again before the second pass, so a superseded task stops without running the
        // second query.
        if (this.started) {
            return null;
        }

        int partialCount = 0;

        try {
            ArrayList partialList = MediaFileUtils.queryFilesInFolders(this, ref.getContext(), new String[]{paths[0]});
            if (partialList != null) {
                ArrayList[] payload = new ArrayList[]{partialList};
                // The first list goes to the main thread through the dispatcher's handler, so rows
                // can appear before collectFiles finishes.
                TaskDispatcher.INSTANCE.mainHandler.post(new BackgroundTaskRunnable(this, payload, 1));
                partialCount = partialList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.started) {
            return null;
        }

        try {
            ArrayList fullList = MediaFileUtils.collectFiles(this, ref.getContext(), new String[]{paths[0]}, 5, false);
            // Equal sizes count as no change. For example, 12 files from the first pass and 12
            // from collectFiles keep the list already shown, while 12 then 15 returns the 15-item
            // list.
            if (fullList != null && partialCount == fullList.size()) {
                this.shouldRefresh = false;
            } else {
                fileList = fullList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileList;
    }

    /**
     * Stops the refresh spinner and, when shouldRefresh is set, replaces the adapter's list with
     * the result and caches its metadata. It then marks the fragment's view model loaded, and
     * shouldRefresh goes back to true for the next run.
     */
    @Override
    public final void onResult(Object result) {
        ArrayList list = (ArrayList) result;
        if (this.started) return;

        Fragment ref = this.fragment;
        SwipeRefreshLayout refreshLayout = ((FolderListFragment) ref).swipeRefresh;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        FolderListFragment folderFragment = (FolderListFragment) ref;

        if (this.shouldRefresh) {
            try {
                if (folderFragment.recyclerView != null) {
                    VideoListAdapter2 adapter = folderFragment.adapter;
                    if (adapter != null) {
                        ArrayList target = adapter.mediaList;
                        target.clear();
                        target.addAll(list);
                        adapter.cacheMetadata(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.shouldRefresh = true;
        folderFragment.viewModel.loaded = true;
    }

    @Override
    public final void onPreExecute() {
        this.shouldRefresh = true;
    }

    /**
     * Refills the adapter in the same way as onResult, clearing mediaList and adding the payload,
     * unless the task was superseded.
     */
    @Override
    public final void onProgressUpdate(Object[] values) {
        ArrayList[] valuesRef = (ArrayList[]) values;
        if (this.started) return;

        try {
            FolderListFragment fragment = this.fragment;
            ArrayList payload = valuesRef[0];

            try {
                if (fragment.recyclerView != null) {
                    VideoListAdapter2 adapter = fragment.adapter;
                    if (adapter != null) {
                        ArrayList target = adapter.mediaList;
                        target.clear();
                        target.addAll(payload);
                        adapter.cacheMetadata(payload);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
