/*
 * Runs the contextual action bar for multi-selecting artists in ArtistSelectionListener, reading
 * and clearing the selection kept in its SelectionViewModel. A menu click turns the selected
 * positions into track ids and hands them to MusicUtils with the item's id. Closing the mode drops
 * the stored ActionMode, clears the selection and redraws the list.
 */
package ui.tracklist;

import app.dialog.MusicUtils;
import app.playlist.SelectAllListener;
import app.tracklist.ActionModeFinisher;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;

import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {
    public final ArtistSelectionListener fragment;

    public ActionModeCallback(ArtistSelectionListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        ArtistSelectionListener f = fragment;
        try {
            SelectionViewModel vm = f.selectionViewModel;
            if (vm.cursor != null) {
                // Nothing happens while the cursor is null; any exception is printed, and the
                // click still counts as handled.
                String[] ids = MusicUtils.getSelectedIds(vm.cursor, vm.selectedPositions, 100);
                long[] selectedIds = MusicUtils.getTrackIds(f.getContext(), ids, 100);
                MusicUtils.handleMenuAction(f.getActivity(), selectedIds, item.getItemId(), new ActionModeFinisher(actionMode, 2));
            }
        } catch (Exception e) { e.printStackTrace(); }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        ArtistSelectionListener f = fragment;
        // Clearing the stored mode lets SelectionLongClickListener start a new one on the next
        // long press.
        f.selectionViewModel.actionMode = null;

        if (f.selectionViewModel.selectedPositions != null) {
            f.selectionViewModel.selectedPositions.clear();
            f.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        CheckBox cb = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached before setChecked so that syncing the box to allSelected does
        // not fire it; returning false reports that the menu was not changed.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(fragment.selectionViewModel.allSelected);
        cb.setOnCheckedChangeListener(new SelectAllListener(9, this));
        return false;
    }
}
