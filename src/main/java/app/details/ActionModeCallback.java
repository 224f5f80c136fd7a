/*
 * Drives the contextual action bar used to multi-select tracks in MusicDetailsFragment, reading
 * and resetting the selection state held in the fragment's DetailsViewModel. A menu tap resolves
 * the selected positions to track ids through the view model's cursor and passes them, with the
 * item id and the mode, to MusicUtils. Destroying the mode clears the stored mode and the
 * selection so the adapter redraws every row unselected. Preparing the mode syncs the select-all
 * checkbox with the fragment's allSelected flag.
 */
package app.details;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.dialog.MusicUtils;
import app.playlist.SelectAllListener;
import app.tracklist.ActionModeFinisher;
import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {

    public final MusicDetailsFragment fragment;

    public ActionModeCallback(MusicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        MusicDetailsFragment fragment = this.fragment;
        // Without a cursor there are no ids to resolve, yet the click is still reported as
        // handled.
        if (fragment.detailsViewModel.cursor != null) {
            FragmentActivity activity = fragment.getActivity();
            fragment.getActivity();
            // Selected positions are mapped to track ids through the cursor rows before the menu
            // id is handled; the mode goes along inside an ActionModeFinisher.
            MusicUtils.handleMenuAction(activity,
                    MusicUtils.getSelectedTrackIds(fragment.detailsViewModel.cursor, fragment.detailsViewModel.selectedPositions),
                    item.getItemId(),
                    new ActionModeFinisher(mode, 3));
        }

        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        MusicDetailsFragment fragment = this.fragment;
        // Clearing the stored mode lets the next long press start a new one, since
        // ItemLongClickListener refuses while it is set.
        fragment.detailsViewModel.actionMode = null;
        if (fragment.detailsViewModel.selectedPositions != null) {
            fragment.detailsViewModel.selectedPositions.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The select-all item's action view must be a CheckBox, or this cast throws.
        CheckBox cb = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached before setChecked so that syncing the box to allSelected does
        // not fire the select-all handler; it is attached again right after.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(fragment.allSelected);
        cb.setOnCheckedChangeListener(new SelectAllListener(10, this));
        // Returning false tells the framework the menu itself was not changed.
        return false;
    }
}
