/*
 * Handles row taps for the playlist detail list (type 0) and the queue list (any other type).
 * While an action mode is open, a tap toggles that row's selection. Otherwise, every song in the
 * adapter's cursor is handed to playback, starting at the tapped position.
 */
package app.playlist;

import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import app.queue.QueueFragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import androidx.cursoradapter.widget.CursorAdapter;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final int type;
	public final CacheFragment fragment;

	public ItemClickListener(CacheFragment fragment, int i) {
		this.type = i;
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
		switch (this.type) {
			case 0: {
				PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) this.fragment;
				if (playlistDetailFragment.viewModel3.actionMode != null) {
					PlaylistDetailFragment.toggleSelection(playlistDetailFragment, i);
				} else {
					Cursor cursor = playlistDetailFragment.adapter.getCursor();
					// An empty list starts nothing.
					if (cursor.getCount() != 0) {
						MusicUtils.playAll(playlistDetailFragment.getContext(), MusicUtils.getSongIds(cursor), i, false);
					}
				}
				return;
			}
			default: {
				QueueFragment queueFragment = (QueueFragment) this.fragment;
				CursorAdapter cursorAdapter = queueFragment.adapter;
				// If the queue adapter does not exist yet, the tap is ignored. The playlist branch
				// has no such check.
				if (cursorAdapter != null) {
					if (queueFragment.viewModel4.actionMode != null) {
						QueueFragment.toggleItemSelection(queueFragment, i);
					} else {
						Cursor cursor2 = cursorAdapter.getCursor();
						if (cursor2.getCount() != 0) {
							MusicUtils.playAll(queueFragment.getContext(), MusicUtils.getSongIds(cursor2), i, false);
						}
					}
				}
				return;
			}
		}
	}
}
