/*
 * Drives the contextual action mode for multi-selection in the track list. It inflates the mode's
 * menu, applies menu actions to the selected tracks, keeps the select-all checkbox in step with
 * the view model, and clears selection state when the mode ends. toggleSelection invalidates the
 * mode when a row is unselected under select-all, which brings onPrepareActionMode back to uncheck
 * the box.
 */
package app.tracklist;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.adapter.TrackAdapter;
import app.dialog.MusicUtils;
import app.playlist.SelectAllListener;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class SelectionCallback implements ActionMode.Callback {

    public final TrackListFragment fragment;

    public SelectionCallback(TrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Cursor cursor = ((TrackAdapter)this.fragment.recyclerView.getAdapter()).cursor;
        if(cursor != null) {
            FragmentActivity fragmentActivity = fragment.getActivity();
                fragment.getActivity();
                // Selected positions are mapped to track ids through the adapter's cursor. The
                // ActionModeFinisher closes this mode once the action reports it is finished.
                MusicUtils.handleMenuAction(fragmentActivity, MusicUtils.getSelectedTrackIds(cursor, this.fragment.viewModel6.selectedPositions), item.getItemId(), new ActionModeFinisher(mode, 0));
            return true;
        }
            // The click counts as handled even without a cursor.
            return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Clearing the stored mode sends later taps back to playback and lets the next long press
        // start a new mode.
        fragment.viewModel6.actionMode = null;
        ArrayList selectedPositions = fragment.viewModel6.selectedPositions;
        if(selectedPositions != null)
        {
            selectedPositions.clear();
            // A full refresh is used because any number of rows may have lost their checked look.
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        CheckBox selectAllCheckBox = (CheckBox)menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached first so that setting the checked state here does not trigger
        // select-all handling.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(fragment.viewModel6.allSelected);
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(3, this));
        // Returning false reports that the menu needed no further update.
        return false;
    }

}
