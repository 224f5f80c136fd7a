/*
 * Shows the device's tracks in a swipe-to-refresh RecyclerView and coordinates selection, playback
 * and per-row menus. The cursor, selected positions, select-all flag and action mode are kept in
 * TrackListViewModel so they outlive view recreation, which is why onCreate must fetch it before
 * onCreateView builds the adapter. Row taps go to SelectionListener, long presses to
 * LongClickListener and the row menu button to onItemClick. Swipes call refreshTracks, which
 * replaces the LoaderTask. String events from EventBus arrive on the main thread and update the
 * theme colour, reload after a deletion, or mark the playing track.
 */
package ui.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ItemClickCallback;
import app.adapter.TrackAdapter;
import app.control.RecyclerHelper;
import audiolist.AudioFragment;
import app.musicservice.MusicService;
import app.fragment.CacheFragment;
import app.playlist.BackKeyListener;
import app.media.list.LoaderTask;
import app.background.BackgroundTask;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class TrackListFragment extends CacheFragment implements ItemClickCallback {

    /**
     * A single callback instance, used both for long presses and for restoring an action mode
     * after the view is recreated.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback(this);
    public TrackAdapter adapter;
    public LoaderTask loadTask;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TrackListViewModel viewModel5;

    /**
     * Flips position i in the selection list and retitles the mode with the count: three selected
     * rows give "3 " followed by the selected string. Integer.valueOf makes remove act on the
     * element rather than the index. Deselecting while select-all is set clears the flag and
     * invalidates the mode, so the next prepare pass unticks the checkbox. A live actionMode is
     * required, since it is dereferenced for the title.
     */
    public static void toggleSelection(TrackListFragment trackListFragment, int i) {
        if (trackListFragment.viewModel5.selectedIds.contains(Integer.valueOf(i))) {
            trackListFragment.viewModel5.selectedIds.remove(Integer.valueOf(i));
            TrackListViewModel trackListViewModel = trackListFragment.viewModel5;
            if (trackListViewModel.selectAll) {
                ActionMode actionMode = trackListViewModel.actionMode;
                if (actionMode != null) {
                    trackListViewModel.selectAll = false;
                    actionMode.invalidate();
                }
            }
        } else {
            trackListFragment.viewModel5.selectedIds.add(Integer.valueOf(i));
        }
        trackListFragment.viewModel5.actionMode.setTitle(trackListFragment.viewModel5.selectedIds.size() + " " + trackListFragment.getString(R.string.selected));
    }

    @Override // app.adapter.ItemClickCallback
    public final void onItemClick(int i, View view) {
        // Opens the row's popup menu, anchored on its menu icon. Nothing happens if there is no
        // cursor, the cursor is empty, or moving to the position throws.
        Cursor cursor = this.viewModel5.cursor;
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() < 1) {
            return;
        }
        try {
            cursor.moveToPosition(i);
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        cursor.getString(cursor.getColumnIndex("title"));
        // The _id column supplies the track id; type 0 tells the listener that this fragment is
        // the host.
        long trackId = cursor.getLong(cursor.getColumnIndex("_id"));
        PopupMenu popupMenu = new PopupMenu(getContext(), view.findViewById(R.id.img_menu));
        popupMenu.inflate(R.menu.context_music_track);
        popupMenu.setOnMenuItemClickListener(new PopupMenuListener(this, trackId, cursor, 0));
        popupMenu.show();
    }

    /**
     * Sets the started flag on any earlier task whose status is not 3, then starts a replacement
     * LoaderTask of kind 5 and keeps a reference to it.
     */
    public final void refreshTracks() {
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
        }
        LoaderTask newTask = new LoaderTask(5, this);
        this.loadTask = newTask;
        newTask.execute();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Scoped to this fragment, so the same instance comes back after a configuration change
        // and keeps the list state while the view is rebuilt.
        this.viewModel5 = new ViewModelProvider(this).get(TrackListViewModel.class);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_swipe_recycler_view, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        TrackAdapter trackAdapter = new TrackAdapter(getActivity(), this.viewModel5.cursor, this.viewModel5.selectedIds);
        this.adapter = trackAdapter;
        // Registers this fragment as the adapter's ItemClickCallback, which makes onItemClick the
        // target for row menu clicks.
        trackAdapter.clickHolder = this;
        this.recyclerView.setAdapter(trackAdapter);
        RecyclerHelper.getOrCreate(this.recyclerView).itemClickListener = new SelectionListener(this);
        RecyclerHelper.getOrCreate(this.recyclerView).itemLongClickListener = new LongClickListener(this);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swiperefresh);
        this.swipeRefresh = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        // The root view takes focus so that its key listener receives key events.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();
        inflate.setOnKeyListener(new BackKeyListener(this, 2));
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        // Both teardown paths flag an unfinished load and drop the reference; a task whose status
        // is 3 stays referenced.
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
            this.loadTask = null;
        }
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
            this.loadTask = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        // Events are ignored unless AppUtils.isStatusReady accepts the current load task.
        if (!AppUtils.isStatusReady(this.loadTask)) {
            return;
        }
        if (str != null) {
            switch (str) {
                // On a theme change, copies the app's theme colour into the adapter and redraws
                // it.
                case "thmclr": {
                    TrackAdapter themedAdapter = this.adapter;
                    if (themedAdapter != null) {
                        themedAdapter.color = MyApplication.themeColor;
                    }
                    themedAdapter.notifyDataSetChanged();
                    break;
                }
                // After a file deletion, reloads the list.
                case "filedel":
                    refreshTracks();
                    break;
                // On a metadata change, asks the service for the playing audio id, using -1 when
                // there is no service or the call throws. It then redraws the list so the adapter
                // can mark that track.
                case "com.android.music.metachanged_aby": {
                    TrackAdapter trackAdapter = this.adapter;
                    if (trackAdapter != null) {
                        MusicService service = MusicUtils.service;
                        long playingId;
                        if (service != null) {
                            try {
                                playingId = service.getAudioId();
                            } catch (Exception e2) {
                                playingId = -1L;
                            }
                        } else {
                            playingId = -1L;
                        }
                        trackAdapter.playingId = playingId;
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Skips the initial load when AudioFragment.skipInitialLoad is set.
        if (!AudioFragment.skipInitialLoad) {
            refreshTracks();
        }
        // If a mode was active before the view was recreated, a new mode is started with the same
        // callback and replaces the stale reference, keeping the saved selection.
        TrackListViewModel trackListViewModel = this.viewModel5;
        if (trackListViewModel.actionMode != null) {
            trackListViewModel.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionModeCallback);
            AppUtils.tintActionModeBar(getActivity());
        }
    }
}
