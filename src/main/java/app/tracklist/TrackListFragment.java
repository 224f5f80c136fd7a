/*
 * Shows a list of tracks in a swipe-refreshable RecyclerView and routes taps, long presses and row
 * menu buttons to playback, selection and a popup menu. Lasting state lives in TrackListViewModel:
 * the cursor, selected positions, select-all flag and open action mode. onCreate fetches it before
 * onCreateView reads it, so this state survives the view being rebuilt. Data comes from a
 * LoaderTask started through reload, which swipe refresh, a "filedel" event and onViewCreated all
 * trigger. EventBus messages also update the playing-track marker and the theme color.
 */
package app.tracklist;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ItemClickCallback;
import app.adapter.TrackAdapter;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import app.media.list.LoaderTask;
import app.musicservice.MusicService;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;

import audiolist.AudioFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.tracks.PopupMenuListener;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class TrackListFragment extends CacheFragment implements ItemClickCallback {

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate; every handler reaches the shared list state through it.
     */
    public TrackListViewModel viewModel6;
    /**
     * The most recent load; it is replaced on each reload and dropped on teardown only while still
     * running.
     */
    public LoaderTask loadTask;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TrackAdapter adapter;
    /**
     * One callback instance serves every action mode this fragment starts, including the restart
     * in onViewCreated.
     */
    public final SelectionCallback actionCallback = new SelectionCallback(this);

    public TrackListFragment() {
    }

    /**
     * Static helper used by both click handlers. It needs viewModel6.actionMode to be non-null,
     * because the title is always set at the end.
     */
    public static void toggleSelection(TrackListFragment fragment, int position) {
        // Boxing with Integer.valueOf makes remove match by value. With [2, 5] selected, toggling
        // 5 removes the element 5, whereas remove(5) would mean index 5.
        if (fragment.viewModel6.selectedPositions.contains(Integer.valueOf(position))) {
            fragment.viewModel6.selectedPositions.remove(Integer.valueOf(position));
                ActionMode actionMode;
                // Unselecting a row breaks select-all, so the flag is cleared and the mode
                // invalidated to re-run onPrepareActionMode.
                if (fragment.viewModel6.allSelected
                        && (actionMode = fragment.viewModel6.actionMode) != null) {
                    fragment.viewModel6.allSelected = false;
                    actionMode.invalidate();
                }
        }
        else{
            fragment.viewModel6.selectedPositions.add(Integer.valueOf(position));
        }
        // For example, three selected rows give a title of "3 " followed by the selected string
        // resource.
        fragment.viewModel6.actionMode.setTitle(fragment.viewModel6.selectedPositions.size() + " " + fragment.getString(R.string.selected));
    }


    @Override
    public final void onItemClick(final int itemindex, final View view) {
        // Reached from a row's menu button through ItemClickCallback. A missing or empty cursor
        // leaves nothing to show a menu for.
        if (viewModel6.cursor == null) {
            return;
        }
        if (this.viewModel6.cursor.getCount() < 1) {
           return;
        }
        // An exception while moving is logged and the popup is skipped.
        try {
            viewModel6.cursor.moveToPosition(itemindex);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final Cursor cursor = this.viewModel6.cursor;
        int columnIndex = cursor.getColumnIndex("_id");

        // The cursor is left positioned on this row and also handed to the menu listener.
        final long songId = cursor.getLong(columnIndex);
        // The popup is anchored to the row's img_menu view rather than to the whole row.
        PopupMenu popup = new PopupMenu(getContext(), view.findViewById(R.id.img_menu));
        popup.inflate(R.menu.context_music_track);
        popup.setOnMenuItemClickListener(new PopupMenuListener(this, songId, cursor, 1));
        popup.show();
    }

    // Cancels a load that is still running and starts a new one.
    public final void reload() {
        if (loadTask != null && loadTask.status != 3)
            loadTask.started = true;
        // The new task starts at once; the flagged old task is not waited for.
        loadTask = new LoaderTask(6, this);
        loadTask.execute();
    }


    @Override
    public final void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Scoping the view model to this fragment keeps it across view rebuilds. It must exist
        // before onCreateView, which reads its cursor and selection.
        viewModel6 = new ViewModelProvider(this).get(TrackListViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.rv);
        progressBar = view.findViewById(R.id.progressBar2);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        // The adapter receives the view model's own selectedPositions list and its current cursor.
        adapter = new TrackAdapter(getActivity(), viewModel6.cursor, viewModel6.selectedPositions);
        adapter.clickHolder = this;
        recyclerView.setAdapter(adapter);
        RecyclerHelper.getOrCreate(recyclerView).itemClickListener = new ItemClickHandler(this);
        RecyclerHelper.getOrCreate(recyclerView).itemLongClickListener = new ItemLongClickHandler(this);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshHandler(this));
        // Taking focus lets the root view receive key events, which BackKeyListener handles.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 3));
        return view;
    }

    @Override
    public final void onDestroy() {
        // A running task is flagged and dropped both here and in onDestroyView, so whichever
        // callback runs second finds null.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.started = true;
            loadTask = null;
        }
            super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (loadTask != null && loadTask.status != 3) {
            loadTask.started = true;
            loadTask = null;
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers these events on the main thread, so the adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String ev) {
        if (!AppUtils.isStatusReady(loadTask))
            return;
        // A switch on a null String would throw NullPointerException, hence this guard. Unknown
        // strings match no case and are ignored.
        if (ev != null) {
            switch (ev) {
                case "filedel": {
                    reload();
                    break;
                }
                case "com.android.music.metachanged_aby": {
                    if (adapter != null) {
                        // The playing id stays -1 when MusicUtils.service is null or the query
                        // throws.
                        long playingId = -1L;
                        MusicService service = MusicUtils.service;
                        if (service != null)
                        {
                            try {
                                 playingId = service.getAudioId();
                            }
                            catch(Exception ex)
                            {
                                // keep -1 when the service call fails
                            }
                        }

                        // Every row is redrawn because both the previously playing row and the new
                        // one may change.
                        adapter.playingId = playingId;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case "thmclr": {
                    if (adapter != null) {
                        // The adapter takes the current global theme color, then all rows are
                        // redrawn.
                        adapter.color = MyApplication.themeColor;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!AudioFragment.skipInitialLoad) {
            reload();
        }

        // A mode the view model kept from an earlier view is restarted so its bar appears over the
        // new view. The new ActionMode replaces the old reference.
        if (viewModel6.actionMode != null) {
            viewModel6.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            AppUtils.tintActionModeBar(getActivity());
        }
        MenuHost host = (MenuHost) getActivity();
        if (host != null) {
            // Tying the provider to the view lifecycle with RESUMED shows its items only while the
            // fragment is resumed and removes them when the view is destroyed.
            host.addMenuProvider(new MenuProviderImpl(this, 1), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
