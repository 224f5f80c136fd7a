/*
 * Drives the contextual action bar for multi-selection in a FolderListFragment. Creating the mode
 * inflates the selection menu, and preparing it wires a select-all checkbox. An action click hands
 * the adapter's selected items to MediaFileUtils.handleMenuAction and closes the mode. Destroying
 * the mode clears the fragment's actionMode, then redraws and empties the adapter's selection.
 */
package app.folder.ui;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;

import app.playlist.SelectAllListener;
import app.queue.MenuActionCallback;
import app.util.media.MediaFileUtils;
import app.video.browse.VideoListAdapter2;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {
    public final FolderListFragment fragment;

    public ActionModeCallback(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The mode is finished right after the action is dispatched, whichever item was tapped, and
     * true marks the click as handled.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        FolderListFragment folderListFragment = this.fragment;
        VideoListAdapter2 videoListAdapter2 = folderListFragment.adapter;
        ArrayList selectedItems = videoListAdapter2.getSelectedItems();
        MediaFileUtils.handleMenuAction(folderListFragment.getContext(), selectedItems, menuItem.getItemId(), new MenuActionCallback(actionMode, 2));
        if (actionMode != null) {
            actionMode.finish();
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mod_v_list, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        FolderListFragment folderListFragment = this.fragment;
        folderListFragment.folderViewModel.actionMode = null;
        VideoListAdapter2 videoListAdapter2 = folderListFragment.adapter;
        if (videoListAdapter2 != null) {
            SparseBooleanArray sparseBooleanArray = videoListAdapter2.selection;
            if (sparseBooleanArray != null) {
                // Each selected position is redrawn before the selection is cleared, so those rows
                // lose their checked look.
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    videoListAdapter2.notifyItemChanged(sparseBooleanArray.keyAt(i));
                }
            }
            sparseBooleanArray.clear();
        }
    }

    /**
     * The listener is removed before setChecked, so restoring the checkbox from selectionActive
     * does not trigger select-all, and is then reattached. Returning false tells the framework the
     * menu was not changed.
     */
    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        CompoundButton compoundButton = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(this.fragment.folderViewModel.selectionActive);
        compoundButton.setOnCheckedChangeListener(new SelectAllListener(7, this));
        return false;
    }
}
