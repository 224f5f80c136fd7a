/*
 * Reacts to the select-all checkbox of many list screens, and to an equalizer switch. It chooses
 * the screen by the type tag and casts target to that tag's class. For list screens, it records
 * the checked state, then either selects every position from 0 to the item count minus one or
 * selects none. It then redraws the list and, for most tags, retitles the action mode with the new
 * count. Tag 4 instead toggles the equalizer and saves the choice.
 */
package app.playlist;

import app.adapter.QueueAdapter;
import app.adapter.SongCursorAdapter;
import app.details.MusicDetailsFragment;
import app.queue.QueueFragment;
import app.tracklist.SelectionCallback;
import app.ui.songlist.SongListFragment;
import ui.filelist.FileListActionCallback;
import ui.filelist.FileListFragment;
import ui.tracks.ActionModeCallback;
import ui.tracks.TrackListFragment;
import ui.tracklist.ArtistSelectionListener;

import android.util.SparseBooleanArray;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import equalizer.EqualizerCallback;
import equalizer.EqualizerDialog;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	public final int type;
	public final Object target;

	public SelectAllListener(int i, Object obj) {
		this.type = i;
		this.target = obj;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
		EqualizerCallback equalizerCallback;
		switch (this.type) {
			case 0:
				// Tag 0 updates the selection but not the action mode title, so the title keeps
				// the count from the last single toggle.
				PlaylistDetailFragment playlistDetailFragment = ((PlaylistActionModeCallback) this.target).fragment;
				playlistDetailFragment.viewModel3.selectAll = z;
				SongCursorAdapter songCursorAdapter = playlistDetailFragment.adapter;
				if (songCursorAdapter != null) {
					SparseBooleanArray sparseBooleanArray = songCursorAdapter.selectedItems;
					// Clearing first means that unchecking empties the selection and checking
					// yields exactly one entry per row. For example, 12 rows give positions 0 to
					// 11.
					sparseBooleanArray.clear();
					if (z) {
						int count = songCursorAdapter.getCount();
						for (int i = 0; i < count; i++) {
							sparseBooleanArray.put(i, true);
						}
					}
					songCursorAdapter.notifyDataSetChanged();
					return;
				}
				return;
			case 1:
				QueueFragment queueFragment = ((app.queue.QueueActionModeCallback) this.target).fragment;
				queueFragment.viewModel4.selectAll = z;
				QueueAdapter queueAdapter = queueFragment.adapter;
				if (queueAdapter != null) {
					SparseBooleanArray sparseBooleanArray2 = queueAdapter.selectedItems;
					sparseBooleanArray2.clear();
					if (z) {
						int count2 = queueAdapter.getCount();
						for (int i2 = 0; i2 < count2; i2++) {
							sparseBooleanArray2.put(i2, true);
						}
					}
					queueAdapter.notifyDataSetChanged();
					ActionMode actionMode = queueFragment.viewModel4.actionMode;
					StringBuilder stringBuilder = new StringBuilder();
					SparseBooleanArray sparseBooleanArray3 = queueFragment.adapter.selectedItems;
					// The queue tag also retitles the mode with the count, reading the selection
					// back through the fragment's adapter.
					actionMode.setTitle(stringBuilder.append(sparseBooleanArray3 != null ? sparseBooleanArray3.size() : 0).append(" ").append(queueFragment.getString(R.string.selected)).toString());
					return;
				}
				return;
			case 2:
				TrackListFragment trackListFragment = ((ActionModeCallback) this.target).fragment;
				trackListFragment.viewModel5.selectAll = z;
				// These screens keep their selection as a set of integer positions in the view
				// model rather than in the adapter.
				trackListFragment.viewModel5.selectedIds.clear();
				if (z) {
					int itemCount = trackListFragment.adapter.getItemCount();
					for (int i3 = 0; i3 < itemCount; i3++) {
						trackListFragment.viewModel5.selectedIds.add(Integer.valueOf(i3));
					}
				}
				trackListFragment.viewModel5.actionMode.setTitle(trackListFragment.viewModel5.selectedIds.size() + " " + trackListFragment.getString(R.string.selected));
				trackListFragment.adapter.notifyDataSetChanged();
				return;
			case 3:
				app.tracklist.TrackListFragment trackListFragment2 = ((SelectionCallback) this.target).fragment;
				trackListFragment2.viewModel6.allSelected = z;
				trackListFragment2.viewModel6.selectedPositions.clear();
				if (z) {
					int itemCount2 = trackListFragment2.adapter.getItemCount();
					for (int i4 = 0; i4 < itemCount2; i4++) {
						trackListFragment2.viewModel6.selectedPositions.add(Integer.valueOf(i4));
					}
				}
				trackListFragment2.viewModel6.actionMode.setTitle(trackListFragment2.viewModel6.selectedPositions.size() + " " + trackListFragment2.getString(R.string.selected));
				trackListFragment2.adapter.notifyDataSetChanged();
				return;
			case 4:
				EqualizerDialog equalizerDialog = (EqualizerDialog) this.target;
				boolean disabled = !z;
				try {
					// The mask covers the controls while the equalizer is off.
					equalizerDialog.mask.setVisibility(!z ? 0 : 4);
					equalizerDialog.mask.setClickable(disabled);
					// commit writes the vd_eq flag synchronously before the listener is called.
					equalizerDialog.prefs.edit().putBoolean("vd_eq", z).commit();
					if (equalizerDialog.listener != null) {
						equalizerCallback = equalizerDialog.listener;
						ArrayList arrayList = equalizerDialog.bands;
						// The levels the knobs last reported, without the knobs' stored offset of 2.
						int i6 = equalizerDialog.bassLevel;
						int i7 = equalizerDialog.trebleLevel;
						((ActivityEventBusPermissionAdsVideoPlayer) equalizerCallback).applyAudioFilter(arrayList, z, i6, i7, 0);
						return;
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 5:
				FileListFragment fileListFragment = ((FileListActionCallback) this.target).fragment;
				fileListFragment.selectAllChecked = z;
				fileListFragment.viewModel7.selectedItems.clear();
				if (z) {
					int itemCount3 = fileListFragment.adapter.getItemCount();
					for (int i8 = 0; i8 < itemCount3; i8++) {
						// Position 0 is never selected here, so checking all on 10 items selects
						// 9.
						if (i8 != 0) {
							fileListFragment.viewModel7.selectedItems.add(Integer.valueOf(i8));
						}
					}
				}
				fileListFragment.viewModel7.actionMode.setTitle(fileListFragment.viewModel7.selectedItems.size() + " " + fileListFragment.getString(R.string.selected));
				fileListFragment.adapter.notifyDataSetChanged();
				return;
			case 6:
				app.selection.ActionModeCallback actionModeCallback = (app.selection.ActionModeCallback) this.target;
				actionModeCallback.mCxt.viewModel2.selectAll = z;
				SparseBooleanArray sparseBooleanArray4 = actionModeCallback.mCxt.adapter.selection;
				// Tags 6 and 7 write into the adapter's own selection array. They put every
				// position when checked and clear the array when unchecked.
				if (z) {
					for (int i9 = 0; i9 < actionModeCallback.mCxt.adapter.getItemCount(); i9++) {
						sparseBooleanArray4.put(i9, true);
					}
				} else {
					sparseBooleanArray4.clear();
				}
				actionModeCallback.mCxt.adapter.notifyDataSetChanged();
				actionModeCallback.mCxt.viewModel2.actionMode.setTitle(actionModeCallback.mCxt.adapter.selection.size() + " " + actionModeCallback.mCxt.getString(R.string.selected));
				return;
			case 7:
				app.folder.ui.ActionModeCallback actionModeCallback2 = (app.folder.ui.ActionModeCallback) this.target;
				// Failures here are printed, and the switch change is otherwise ignored.
				try {
					actionModeCallback2.fragment.folderViewModel.selectionActive = z;
					SparseBooleanArray sparseBooleanArray5 = actionModeCallback2.fragment.adapter.selection;
					if (z) {
						for (int i10 = 0; i10 < actionModeCallback2.fragment.adapter.getItemCount(); i10++) {
							sparseBooleanArray5.put(i10, true);
						}
					} else {
						sparseBooleanArray5.clear();
					}
					actionModeCallback2.fragment.adapter.notifyDataSetChanged();
					actionModeCallback2.fragment.folderViewModel.actionMode.setTitle(actionModeCallback2.fragment.adapter.selection.size() + " " + actionModeCallback2.fragment.getString(R.string.selected));
					return;
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}
			case 8:
				SongListFragment songListFragment = ((app.ui.songlist.ActionModeCallback) this.target).fragment;
				songListFragment.viewModel12.allSelected = z;
				songListFragment.viewModel12.selectedIds.clear();
				if (z) {
					int itemCount4 = songListFragment.adapter.getItemCount();
					for (int i11 = 0; i11 < itemCount4; i11++) {
						songListFragment.viewModel12.selectedIds.add(Integer.valueOf(i11));
					}
				}
				songListFragment.viewModel12.actionMode.setTitle(songListFragment.viewModel12.selectedIds.size() + " " + songListFragment.getString(R.string.selected));
				songListFragment.adapter.notifyDataSetChanged();
				return;
			case 9:
				ArtistSelectionListener artistSelectionListener = ((ui.tracklist.ActionModeCallback) this.target).fragment;
				artistSelectionListener.selectionViewModel.allSelected = z;
				artistSelectionListener.selectionViewModel.selectedPositions.clear();
				if (z) {
					int itemCount5 = artistSelectionListener.adapter.getItemCount();
					for (int i12 = 0; i12 < itemCount5; i12++) {
						artistSelectionListener.selectionViewModel.selectedPositions.add(Integer.valueOf(i12));
					}
				}
				artistSelectionListener.selectionViewModel.actionMode.setTitle(artistSelectionListener.selectionViewModel.selectedPositions.size() + " " + artistSelectionListener.getString(R.string.selected));
				artistSelectionListener.adapter.notifyDataSetChanged();
				return;
			default:
				MusicDetailsFragment musicDetailsFragment = ((app.details.ActionModeCallback) this.target).fragment;
				// The details screen stores its select-all flag on the fragment, not in its view
				// model.
				musicDetailsFragment.allSelected = z;
				musicDetailsFragment.detailsViewModel.selectedPositions.clear();
				if (z) {
					int itemCount6 = musicDetailsFragment.adapter.getItemCount();
					for (int i13 = 0; i13 < itemCount6; i13++) {
						musicDetailsFragment.detailsViewModel.selectedPositions.add(Integer.valueOf(i13));
					}
				}
				musicDetailsFragment.detailsViewModel.actionMode.setTitle(musicDetailsFragment.detailsViewModel.selectedPositions.size() + " " + musicDetailsFragment.getString(R.string.selected));
				musicDetailsFragment.adapter.notifyDataSetChanged();
				return;
		}
	}
}
