/*
 * Drives the queue screen's contextual action bar for multiple selection. It inflates the queue
 * action menu, applies its items to the adapter's selected ids, and keeps the select-all checkbox
 * in step with the view model. When the mode ends, it clears the selection and nulls the view
 * model's ActionMode, so QueueFragment does not restart the mode after recreation.
 */
package app.queue;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;

import app.dialog.MusicUtils;
import app.playlist.SelectAllListener;

import video.player.audio.player.music.R;

public final class QueueActionModeCallback implements ActionMode.Callback {
    public final QueueFragment fragment;

    public QueueActionModeCallback(QueueFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_delete || menuItem.getItemId() == R.id.action_share
                || menuItem.getItemId() == R.id.action_addtoplaylist) {
            // Delete, share and add-to-playlist are handed to MusicUtils together with a callback
            // that receives the action mode.
            MusicUtils.handleMenuAction(fragment.getContext(), fragment.adapter.getSelectedIds(), menuItem.getItemId(),
                    new MenuActionCallback(actionMode, 0));
            return true;
        } else if (menuItem.getItemId() == R.id.action_remove) {
            // Remove takes the selected ids out of the service's queue. A missing service or a
            // failing call leaves the queue unchanged, and the mode still ends.
            long[] ids = fragment.adapter.getSelectedIds();
            try {
                if (MusicUtils.service != null) {
                    try {
                        MusicUtils.service.removeIds(ids);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (actionMode != null)
                actionMode.finish();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mod_m_queue, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        fragment.viewModel4.actionMode = null;
        if (fragment.adapter != null) {
            // Clearing the selection here means the next action mode starts with nothing checked.
            fragment.adapter.selectedItems.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        CompoundButton selectAllCheckbox = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached before setChecked, so restoring the saved state does not run
        // SelectAllListener.
        selectAllCheckbox.setOnCheckedChangeListener(null);
        selectAllCheckbox.setChecked(fragment.viewModel4.selectAll);
        selectAllCheckbox.setOnCheckedChangeListener(new SelectAllListener(1, this));
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
