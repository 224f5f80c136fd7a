/*
 * Drives the contextual action bar used for multi-selection in the song list. It inflates the
 * action menu, keeps the select-all checkbox in step with the view model's flag, and applies the
 * chosen menu action to the selected tracks. On exit it clears the selection and redraws the list.
 * All selection state is read from and written to the fragment's SongListViewModel rather than
 * kept here.
 */
package app.ui.songlist;

import app.dialog.MusicUtils;
import app.playlist.SelectAllListener;
import app.queue.MenuActionCallback;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class ActionModeCallback implements ActionMode.Callback {
    public final SongListFragment fragment;

    public ActionModeCallback(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        SongListFragment songListFragment = this.fragment;
        try {
            SongListViewModel songListViewModel = songListFragment.viewModel12;
            // Without a loaded cursor there is nothing to resolve, so the click is consumed with
            // no action.
            if (songListViewModel.cursor != null) {
                // selectedIds holds adapter positions (see toggleSelection), so they are resolved
                // against the cursor before being turned into track ids.
                String[] values = MusicUtils.getSelectedIds(songListViewModel.cursor, songListViewModel.selectedIds, 101);
                long[] ids = MusicUtils.getTrackIds(songListFragment.getContext(), values, 101);
                MusicUtils.handleMenuAction(songListFragment.getActivity(), ids, menuItem.getItemId(), new MenuActionCallback(actionMode, 3));
            }
        } catch (Exception e) {
            // Any failure during lookup or the action is printed, and the click is still reported
            // as handled.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        SongListFragment songListFragment = this.fragment;
        SongListViewModel songListViewModel = songListFragment.viewModel12;
        // Clearing the stored mode lets the next long press start a new one, because
        // SelectionLongClickListener only starts a mode while this is null.
        songListViewModel.actionMode = null;
        ArrayList arrayList = songListViewModel.selectedIds;
        if (arrayList != null) {
            arrayList.clear();
            songListFragment.list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        CheckBox checkBox = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
        // The listener is detached first so that setting the checked state in code does not fire
        // the select-all handler.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.fragment.viewModel12.allSelected);
        checkBox.setOnCheckedChangeListener(new SelectAllListener(8, this));
        return false;
    }
}
