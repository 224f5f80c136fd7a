/*
 * Shows the playback queue as a drag-sortable list and keeps it in step with playback events. The
 * view model holds the cursor, checked positions, action mode and select-all flag so they survive
 * recreation, while the adapter is rebuilt around that cursor in each onCreateView. startLoader
 * runs a LoaderTask for the data, and EventBus messages either redraw the list or reload it.
 * Selection goes through toggleItemSelection and the action mode callback.
 */
package app.queue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.adapter.QueueAdapter;
import app.dialog.AppUtils;
import app.fragment.CacheFragment;
import app.background.BackgroundTask;
import app.media.list.LoaderTask;
import app.playlist.BackKeyListener;
import app.playlist.DragListenerHolder;
import app.playlist.ItemClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class QueueFragment extends CacheFragment {
	public DragSortListView listView;
	public QueueViewModel viewModel4;

	public final String[] projection = {"_id", "title", "artist", "album_id", "duration"};

	public boolean enabled = true;

	public final QueueActionModeCallback actionModeCallback = new QueueActionModeCallback(this);

	public QueueAdapter adapter;

	public BackgroundTask loader;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final var v = this;

		// Scoped to this fragment, so the same view model is returned after a configuration
		// change.
		viewModel4 = new ViewModelProvider(v).get(QueueViewModel.class);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_music_dragdropview, container, false);
		listView = v.findViewById(android.R.id.list);

		// creating the adapter for binding data
		adapter = (new QueueAdapter(getContext(), viewModel4.cursor, new String[] {}, new int[] {}, viewModel4.checkedItems));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this, 1));
		listView.setOnItemLongClickListener(new SongLongClickListener(this));

		// listener that is told when an item is dragged to a new position
		listView.setDropListener(new DragListenerHolder(this, 1));

		// Rows can be reordered by dragging their icon view, and removal through the controller is
		// turned off.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(androidx.media.R.id.icon);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(1);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDivider(null);

		v.setFocusableInTouchMode(true);
		v.requestFocus();
		// The root view takes focus so the back key listener receives key events.
		v.setOnKeyListener(new BackKeyListener(this, 1));

		return v;
	}

	public final void startLoader() {
		// A previous loader not yet at status 3 gets started set before the new loader replaces
		// it; onDestroy and onDestroyView do the same before dropping it.
		if (loader != null && loader.status != 3) {
			loader.started = true;
		}
		loader = new LoaderTask(4, this);
		loader.execute();
	}

	@Override
	public final void onDestroy() {
		if (loader != null && loader.status != 3) {
			loader.started = true;
			loader = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		if (loader != null && loader.status != 3) {
			loader.started = true;
			loader = null;
		}
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String s) {
		// Events are ignored until AppUtils.isStatusReady accepts the current loader.
		if (!AppUtils.isStatusReady(loader))
			return;
		if (s == null)
			return;
		switch (s) {
			case "com.android.music.metachanged_aby":
			case "com.android.music.playstatechanged_aby":
				// Track and play-state changes only need a redraw, while queuechanged and filedel
				// reload the data.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case "com.android.music.queuechanged":
			case "filedel":
				startLoader();
				break;
		}
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts only on a fresh start; after recreation the adapter is given the view
		// model's cursor instead.
		if (savedInstanceState == null)
			startLoader();

		if (viewModel4.actionMode != null) {
			// A mode that was active before recreation is started again, and the new ActionMode
			// replaces the stored reference.
			viewModel4.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
			AppUtils.tintActionModeBar(getActivity());
		}

		MenuHost menuHost = getActivity();
		if (menuHost != null) {
			// Tied to the view lifecycle at RESUMED, so the menu provider goes away with the view.
			menuHost.addMenuProvider(new MenuProviderImpl(this, 0), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
		}
	}

	/**
	 * Flips the selection for one position, redraws the list and sets the action bar title to the
	 * count, for example "3 selected". Deselecting while select-all is on clears that flag and
	 * invalidates the mode, so onPrepareActionMode unchecks the checkbox. The action mode must
	 * already be active, because its title is set without a null check.
	 */
	public static void toggleItemSelection(QueueFragment p, int position) {
		if (p.adapter == null)
			return;
		boolean isSelected = p.adapter.selectedItems.get(position, false);
		if (isSelected)
			p.adapter.selectedItems.delete(position);
		else p.adapter.selectedItems.put(position, true);

		p.adapter.notifyDataSetChanged();

		if (isSelected && p.viewModel4.selectAll) {
			p.viewModel4.selectAll = false;
			p.viewModel4.actionMode.invalidate();
		}

		p.viewModel4.actionMode
				.setTitle((p.adapter.selectedItems != null ? p.adapter.selectedItems.size() : 0) + " "
						+ p.getString(R.string.selected));
	}

}
