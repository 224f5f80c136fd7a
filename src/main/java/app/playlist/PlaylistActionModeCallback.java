/*
 * Drives the selection action mode of the playlist detail screen. Creation inflates its menu, and
 * prepare syncs the select-all checkbox from the view model. A clicked action turns the adapter's
 * selected positions into ids, and destruction clears both the stored mode and the selection.
 * Removal deletes members from the playlist itself; every other action is passed to
 * MusicUtils.handleMenuAction with song ids.
 */
package app.playlist;

import app.adapter.SongCursorAdapter;
import app.events.ClickListener;
import app.dialog.MusicUtils;
import app.dialog.PlaylistUtils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;

import video.player.audio.player.music.R;

public final class PlaylistActionModeCallback implements ActionMode.Callback {
	public final PlaylistDetailFragment fragment;

	public PlaylistActionModeCallback(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		PlaylistDetailFragment playlistDetailFragment = this.fragment;
		// Without an adapter there is no selection to act on, so the click is swallowed.
		if (playlistDetailFragment.adapter == null) {
			return true;
		}
		int itemId = menuItem.getItemId();
		long[] ids = null;
		int i = 0;
		// Removal reads idColumn, the playlist member row id, rather than the song id used below.
		if (itemId == R.id.action_remove) {
			ContentResolver contentResolver = playlistDetailFragment.getContext().getContentResolver();
			SongCursorAdapter songCursorAdapter = playlistDetailFragment.adapter;
			Cursor cursor = songCursorAdapter.getCursor();
			if (cursor != null) {
				SparseBooleanArray selectedItems = songCursorAdapter.selectedItems;
				if (selectedItems != null) {
					ids = new long[selectedItems.size()];
					for (; i < selectedItems.size(); i++) {
						// A selected position past the cursor's end gives id 0. If the cursor or
						// the selection is null, ids stays null.
						if (cursor.moveToPosition(selectedItems.keyAt(i))) {
							ids[i] = cursor.getLong(songCursorAdapter.idColumn);
						} else {
							ids[i] = 0L;
						}
					}
				}
			}
			PlaylistUtils.removeTracksFromPlaylist(contentResolver, ids, playlistDetailFragment.viewModel3.playlistId);
			SongCursorAdapter adapter = playlistDetailFragment.adapter;
			if (adapter != null) {
				// The selection is cleared, but the action mode stays open.
				adapter.selectedItems.clear();
				adapter.notifyDataSetChanged();
			}
			return true;
		}
		SongCursorAdapter songCursorAdapter = playlistDetailFragment.adapter;
		Cursor cursor = songCursorAdapter.getCursor();
		if (cursor != null) {
			SparseBooleanArray selectedItems = songCursorAdapter.selectedItems;
			if (selectedItems != null) {
				ids = new long[selectedItems.size()];
				for (; i < selectedItems.size(); i++) {
					if (cursor.moveToPosition(selectedItems.keyAt(i))) {
						// Other actions need the underlying song id from the audio_id column.
						ids[i] = cursor.getLong(songCursorAdapter.audioIdColumn);
					} else {
						ids[i] = 0L;
					}
				}
			}
		}
		MusicUtils.handleMenuAction(playlistDetailFragment.getContext(), ids, menuItem.getItemId(), new ClickListener(2, this));
		return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		actionMode.getMenuInflater().inflate(R.menu.action_mod_m_playlist_det, menu);
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
		PlaylistViewModel playlistViewModel = this.fragment.viewModel3;
		// Clearing the stored mode makes taps and the back key act normally again. It also stops
		// onViewCreated from reopening the mode.
		playlistViewModel.actionMode = null;
		SongCursorAdapter songCursorAdapter = this.fragment.adapter;
		if (songCursorAdapter != null) {
			songCursorAdapter.selectedItems.clear();
			songCursorAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		CompoundButton checkBox = (CheckBox) menu.findItem(R.id.action_selectall).getActionView();
		// Restore the check state without firing the listener.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(this.fragment.viewModel3.selectAll);
		checkBox.setOnCheckedChangeListener(new SelectAllListener(0, this));
		// Returning false reports that the menu itself is unchanged; only the checkbox state was
		// touched.
		return false;
	}
}
