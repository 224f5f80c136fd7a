/*
 * Shows one playlist's songs in a drag-sortable list with a selection action mode. onCreate reads
 * the playlist id into a PlaylistViewModel, which also holds the cursor, selection and action mode
 * so they outlive view recreation. onCreateView builds the adapter and wires up the click,
 * long-click, drop and key listeners from this package. Loading runs through a LoaderTask started
 * by reloadMembers, which is called on first view creation, after a drag, and on events reporting
 * changed files or playlists. An unfinished task is flagged when the view or the fragment is
 * destroyed.
 */
package app.playlist;

import app.adapter.SongCursorAdapter;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import app.background.BackgroundTask;
import app.media.list.LoaderTask;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class PlaylistDetailFragment extends CacheFragment {
	public BackgroundTask loadTask;
	public SongCursorAdapter adapter;
	/**
	 * The long-click listener and onViewCreated share this callback, so both open the same kind of
	 * action mode.
	 */
	public final PlaylistActionModeCallback actionCallback = new PlaylistActionModeCallback(this);
	public PlaylistViewModel viewModel3;
	/**
	 * These are the columns the adapter reads, including audio_id, the song id that sits beside
	 * the member's own _id.
	 */
	public final String[] projection = new String[]{"_id", "title", "album_id", "artist", "duration", "audio_id"};

	/**
	 * Flips one position in the adapter's selection, then retitles the action mode with the count
	 * followed by the selected string. Deselecting a row also turns off select-all and invalidates
	 * the mode, so onPrepareActionMode unchecks the box. The action mode must be open, because its
	 * title is set unconditionally.
	 */
	public static void toggleSelection(PlaylistDetailFragment fragment, int position) {
		SongCursorAdapter songCursorAdapter = fragment.adapter;
		if (songCursorAdapter != null) {
			SparseBooleanArray selectedItems = songCursorAdapter.selectedItems;
			boolean selected;
			if (selectedItems.get(position, false)) {
				selectedItems.delete(position);
				selected = false;
			} else {
				selected = true;
				selectedItems.put(position, true);
			}
			songCursorAdapter.notifyDataSetChanged();
			if (!selected) {
				PlaylistViewModel playlistViewModel = fragment.viewModel3;
				if (playlistViewModel.selectAll) {
					playlistViewModel.selectAll = false;
					playlistViewModel.actionMode.invalidate();
				}
			}
			ActionMode actionMode = fragment.viewModel3.actionMode;
			StringBuilder builder = new StringBuilder();
			SparseBooleanArray currentSelection = fragment.adapter.selectedItems;
			actionMode.setTitle(builder.append(currentSelection != null ? currentSelection.size() : 0).append(" ").append(fragment.getString(R.string.selected))
					.toString());
		}
	}

	/**
	 * Queries the external volume's member table for the given playlist, using the fragment's
	 * projection.
	 */
	public final Cursor getPlaylistMembers(long j) {
		Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", j);
		if (!TextUtils.isEmpty(null)) {
			contentUri = contentUri.buildUpon().appendQueryParameter("filter", Uri.encode(null)).build();
		}
		// In play order, so a dragged member shows (and plays) where it was dropped.
		return MusicUtils.query(getContext(), contentUri, this.projection, null, null, MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
	}

	/**
	 * An unfinished previous task (status other than 3) gets its started flag set before a new
	 * LoaderTask with tag 2 replaces it. The new task runs at once.
	 */
	public final void reloadMembers() {
		if (this.loadTask != null && this.loadTask.status != 3) {
			this.loadTask.started = true;
		}
		(this.loadTask = new LoaderTask(2, this)).execute();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.viewModel3 = new ViewModelProvider(this).get(PlaylistViewModel.class);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing argument leaves the playlist id at 0.
			this.viewModel3.playlistId = arguments.getLong("playlistId", 0);
			long playlistId = this.viewModel3.playlistId;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.fragment_music_dragdropview, viewGroup, false);
		DragSortListView dragSortListView = (DragSortListView) inflate.findViewById(android.R.id.list);
		PlaylistViewModel playlistViewModel = this.viewModel3;
		// The adapter starts from the view model's cursor and selection, so both survive a
		// recreated view.
		this.adapter = new SongCursorAdapter(getContext(), playlistViewModel.cursor, new String[0], new int[0], playlistViewModel.playlistId, playlistViewModel.selected);
		SongCursorAdapter songCursorAdapter = this.adapter;
		int i = MyApplication.themeColor;
		if (songCursorAdapter.tintColor != i) {
			songCursorAdapter.tintColor = i;
		}
		dragSortListView.setAdapter(this.adapter);
		dragSortListView.setOnItemClickListener(new ItemClickListener(this, 0));
		dragSortListView.setOnItemLongClickListener(new ItemLongClickListener(this));
		dragSortListView.setDropListener(new DragListenerHolder(this, 0));
		DragSortController dragSortController = new DragSortController(dragSortListView);
		// Rows drag only by their icon view, with reordering on and swipe removal off. Drops reach
		// DragListenerHolder.
		dragSortController.setDragHandleId(androidx.media.R.id.icon);
		dragSortController.setRemoveEnabled(false);
		dragSortController.setSortEnabled(true);
		dragSortController.setDragInitMode(1);
		dragSortListView.setFloatViewManager(dragSortController);
		dragSortListView.setOnTouchListener(dragSortController);
		dragSortListView.setDragEnabled(true);
		dragSortListView.setDivider(null);
		// The root view must hold focus for BackKeyListener to receive key events.
		inflate.setFocusableInTouchMode(true);
		inflate.requestFocus();
		inflate.setOnKeyListener(new BackKeyListener(this, 0));
		return inflate;
	}

	@Override
	public final void onDestroy() {
		// An unfinished task is flagged and its reference is released on teardown; onDestroyView
		// does the same when only the view goes away.
		if (this.loadTask != null && this.loadTask.status != 3) {
			this.loadTask.started = true;
			this.loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		if (this.loadTask != null && this.loadTask.status != 3) {
			this.loadTask.started = true;
			this.loadTask = null;
		}
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String str) {
		// Events are ignored while AppUtils.isStatusReady rejects the current load task.
		if (!AppUtils.isStatusReady(this.loadTask)) {
			return;
		}
		if (str != null) {
			switch (str) {
				// Playback changes only redraw the rows; the cursor is not reloaded.
				case "com.android.music.playstatechanged_aby":
				case "com.android.music.metachanged_aby": {
					BaseAdapter baseAdapter = this.adapter;
					if (baseAdapter != null) {
						baseAdapter.notifyDataSetChanged();
					}
					break;
				}
				// A theme color change retints the adapter before redrawing.
				case "thmclr": {
					SongCursorAdapter songCursorAdapter = this.adapter;
					if (songCursorAdapter != null) {
						int i2 = MyApplication.themeColor;
						if (songCursorAdapter.tintColor != i2) {
							songCursorAdapter.tintColor = i2;
						}
						songCursorAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Deleted files or changed playlists need a new query.
				case "filedel":
				case "playslschnged":
					reloadMembers();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// The first load is skipped when the view model reports its data as already loaded.
		if (!viewModel.loaded) {
			reloadMembers();
		}
		// Restore an action mode that was active before the view was recreated.
		if (this.viewModel3.actionMode != null) {
			// A new mode object replaces the stale one kept across recreation, using the same
			// callback.
			this.viewModel3.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionCallback);
			AppUtils.tintActionModeBar(getActivity());
		}
	}
}
