/*
 * Runs the contextual action bar used to multi-select rows in the track list. Creating the mode
 * inflates its menu, and each prepare pass syncs a select-all checkbox with the view model's flag.
 * A menu click turns the selected row positions into track ids through the adapter's cursor and
 * hands them to MusicUtils. Destroying the mode clears the stored mode and the selection, then
 * redraws the list. All of this state lives in the fragment's TrackListViewModel, shared with
 * LongClickListener, SelectionListener and TrackListFragment.toggleSelection.
 */
package ui.tracks;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.adapter.TrackAdapter;
import app.licenses.AdsHandle;
import app.playlist.SelectAllListener;
import app.dialog.MusicUtils;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {
    public final TrackListFragment fragment;

    public ActionModeCallback(TrackListFragment trackListFragment) {
        this.fragment = trackListFragment;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        TrackListFragment trackListFragment = this.fragment;
        Cursor cursor = ((TrackAdapter) trackListFragment.recyclerView.getAdapter()).cursor;
        // With no cursor the click does nothing, yet true is still returned, so the item counts as
        // handled.
        if (cursor != null) {
            FragmentActivity activity = trackListFragment.getActivity();
            trackListFragment.getActivity();
            MusicUtils.handleMenuAction(activity, MusicUtils.getSelectedTrackIds(cursor, trackListFragment.viewModel5.selectedIds), menuItem.getItemId(), new AdsHandle(5, actionMode));
        }
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
        TrackListFragment trackListFragment = this.fragment;
        TrackListViewModel trackListViewModel = trackListFragment.viewModel5;
        // Nulling the mode lets the next long press start a fresh one, because LongClickListener
        // only starts a mode while this is null.
        trackListViewModel.actionMode = null;
        ArrayList arrayList = trackListViewModel.selectedIds;
        if (arrayList != null) {
            arrayList.clear();
            trackListFragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        CheckBox checkBox = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached before setChecked, so restoring the saved flag does not fire
        // the select-all handler.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.fragment.viewModel5.selectAll);
        checkBox.setOnCheckedChangeListener(new SelectAllListener(2, this));
        // Returning false reports that this pass did not change the menu.
        return false;
    }
}
