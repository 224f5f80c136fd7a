/*
 * Fragment that lists artists in a RecyclerView with swipe-to-refresh, tap to open and long-press
 * multi-select. The selection, the cursor and the ActionMode live in SelectionViewModel. onCreate
 * fetches it before onCreateView hands its cursor and selection list to the adapter, so a
 * selection and its action bar can be restored when the view is rebuilt. reload starts a
 * LoaderTask, and EventBus string messages trigger reloads or adapter refreshes.
 */
package ui.tracklist;

import app.adapter.ArtistAdapter;
import app.background.BackgroundTask;
import app.media.list.LoaderTask;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import org.greenrobot.eventbus.Subscribe;
import app.fragment.CacheFragment;
import app.musicservice.MusicService;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class ArtistSelectionListener extends CacheFragment {
    /**
     * One callback instance is passed to every startSupportActionMode call made for this fragment.
     */
    public final ActionModeCallback actionCallback = new ActionModeCallback(this);
    public ArtistAdapter adapter;
    public BackgroundTask loadTask;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SelectionViewModel selectionViewModel;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Needs selectionViewModel.actionMode to be non-null, because the title is set unconditionally
     * at the end; both callers start or check the mode first. Selecting a third row sets the title
     * to "3 " followed by the selected string.
     */
    public static void toggleSelection(ArtistSelectionListener fragment, int position) {
        if (fragment.selectionViewModel.selectedPositions.contains(position)) {
            // Integer.valueOf makes ArrayList.remove remove the element; remove(int) would delete
            // by index instead.
            fragment.selectionViewModel.selectedPositions.remove(Integer.valueOf(position));
            // Deselecting any row ends the all-selected state; invalidating the mode reruns
            // onPrepareActionMode, which unchecks the select-all box.
            if (fragment.selectionViewModel.allSelected) {
                ActionMode actionMode = fragment.selectionViewModel.actionMode;
                if (actionMode != null) {
                    fragment.selectionViewModel.allSelected = false;
                    actionMode.invalidate();
                }
            }
        } else {
            fragment.selectionViewModel.selectedPositions.add(position);
        }
        fragment.selectionViewModel.actionMode.setTitle((fragment.selectionViewModel.selectedPositions.size() + " " + fragment.getString(R.string.selected)));
    }

    /**
     * Each call replaces loadTask; an earlier task whose status is not 3 gets its started flag set
     * before it is dropped.
     */
    public final void reload() {
        if (loadTask != null && loadTask.status != 3) {
            loadTask.started = true;
        }
        loadTask = new LoaderTask(14, this);
        loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the state outlives view recreation and is cleared only when
        // the fragment is destroyed for good.
        selectionViewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);

        recyclerView = view.findViewById(R.id.rv);
        progressBar = view.findViewById(R.id.progressBar2);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ArtistAdapter(getActivity(), selectionViewModel.cursor, selectionViewModel.selectedPositions);
        adapter.selectionListener=this;
        recyclerView.setAdapter(adapter);

        // Register Helper for Clicks
        RecyclerHelper.getOrCreate(recyclerView).itemClickListener = new TrackItemListener(this);
        // Taps toggle the selection or open details, and long presses start the action mode.
        RecyclerHelper.getOrCreate(recyclerView).itemLongClickListener = new SelectionLongClickListener(this);

        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // The root view must hold focus to receive key events, which BackKeyListener relies on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this,9));

        return view;
    }

    @Override
    public void onDestroy() {
        if (loadTask != null && loadTask.status != 3) {
            loadTask.started = true;
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both teardown paths flag an unfinished task and drop the reference, the same way reload
        // treats an old task.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.started = true;
            loadTask = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Messages are ignored unless isStatusReady accepts the current loadTask; the null check
        // has to come before the switch, which throws on a null string.
        if (!AppUtils.isStatusReady(loadTask)) {
            return;
        }

        if (message == null) {
            return;
        }

        switch (message) {
            case "filedel":
                reload();
                break;

            case "com.android.music.metachanged_aby":
                if (adapter != null) {
                    // Update the adapter with the service's current value
                    MusicService musicService = MusicUtils.service;
                    // playingId receives the current artist id. It stays -1 when there is no
                    // service or the call throws.
                    long artistId = -1;
                    if (musicService != null) {
                        try {
                            artistId = musicService.getArtistId();
                        } catch (Exception ignored) {}
                    }
                    adapter.playingId = artistId;
                    adapter.notifyDataSetChanged();
                }
                break;

            case "thmclr":
                // Theme Refresh
                if (adapter != null) {
                    adapter.color = MyApplication.accentColor;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // viewModel comes from CacheFragment; loading starts only while it is not yet marked
        // loaded.
        if(!viewModel.loaded) {
            reload();
        }

        // Restore Action Mode if rotated
        if (selectionViewModel.actionMode != null) {
            // A non-null actionMode here survived from the previous view; a fresh mode is started
            // with actionCallback and stored, so the kept selection gets its bar back.
            selectionViewModel.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            AppUtils.tintActionModeBar(getActivity());
        }

        MenuHost menuHost = getActivity();
        if (menuHost != null) {
            // Bound to the view's lifecycle at RESUMED, so the menu is present only while the view
            // is resumed and is removed when the view is destroyed.
            menuHost.addMenuProvider(new MenuProviderImpl(this, 6), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
