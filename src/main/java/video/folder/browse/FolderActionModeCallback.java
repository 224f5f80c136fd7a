/*
 * Runs the contextual action bar for the folder list. It inflates the folder menu and hands each
 * item click to a delayed action. When the bar closes, it forgets the stored mode, then redraws
 * and clears the selected rows.
 */
package video.folder.browse;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.dialog.DeferredAction;
import app.video.browse.VideoListAdapter;

import video.player.audio.player.music.R;

/**
 * FolderBrowseFragment creates one instance and passes it each time selection mode is started.
 */
public final class FolderActionModeCallback implements ActionMode.Callback {
    public final FolderBrowseFragment fragment;

    public FolderActionModeCallback(FolderBrowseFragment folderBrowseFragment) {
        this.fragment = folderBrowseFragment;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // The click is handled 500 ms later through a Handler on the current thread. Returning
        // true reports the item as consumed at once.
        new Handler().postDelayed(new DeferredAction(this, menuItem, actionMode), 500L);
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mod_v_folder, menu);
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
        FolderBrowseFragment folderBrowseFragment = this.fragment;
        // Once the stored mode is null, onViewCreated no longer restarts the action bar after the
        // view is rebuilt.
        folderBrowseFragment.folderViewModel.actionMode = null;
        VideoListAdapter videoListAdapter = folderBrowseFragment.adapter;
        if (videoListAdapter != null) {
            SparseBooleanArray sparseBooleanArray = videoListAdapter.selection;
            if (sparseBooleanArray != null) {
                // The keys are adapter positions. The rebinds are only scheduled here and happen
                // after clear() below, so these rows draw without their highlight.
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    videoListAdapter.notifyItemChanged(sparseBooleanArray.keyAt(i));
                }
            }
            sparseBooleanArray.clear();
        }
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was left unchanged.
        return false;
    }
}
