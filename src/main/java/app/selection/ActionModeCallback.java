/*
 * Drives the contextual action bar for multi-selection in SelectableListFragment. It inflates the
 * menu, applies a chosen action to the selected items and ends the mode. It also keeps the
 * select-all checkbox in step with the view model, and on exit it clears the stored mode and the
 * selection.
 */
package app.selection;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;

import app.playlist.SelectAllListener;

import app.tracklist.ActionModeFinisher;

import app.util.media.MediaFileUtils;

import app.video.browse.VideoListAdapter2;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {

    public final SelectableListFragment mCxt;

    public ActionModeCallback(SelectableListFragment ctx) {
        mCxt = ctx;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mod_v_list, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        ArrayList files = mCxt.adapter.getSelectedItems();
        MediaFileUtils.handleMenuAction(mCxt.getContext(), files, item.getItemId(),
                new ActionModeFinisher(mode, 1));
        // The mode is finished here after the action runs, and MediaFileUtils is also given a
        // finisher for the same mode.
        if (mode != null) {
            mode.finish();
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_selectall);
        CheckBox selectAll = (CheckBox) menuItem.getActionView();
        // The listener is removed before setChecked so that restoring the saved state does not
        // fire the select-all handler.
        selectAll.setOnCheckedChangeListener(null);
        selectAll.setChecked(mCxt.viewModel2.selectAll);
        selectAll.setOnCheckedChangeListener(new SelectAllListener(6, this));
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long click start a new mode and stops onViewCreated
        // from restoring it.
        mCxt.viewModel2.actionMode = null;
        //de-select all
        VideoListAdapter2 adapter = mCxt.adapter;
        if (adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            if (selection != null) {
                // Selected positions are queued for redraw before clear empties the array.
                for (int i = 0; i < selection.size(); i++) {
                    adapter.notifyItemChanged(selection.keyAt(i));
                }
            }
            selection.clear();
        }
    }
}
