/*
 * Shows a list of songs in a swipe-to-refresh RecyclerView and manages multi-selection through a
 * contextual action mode. The cursor, selected positions, action mode and select-all flag live in
 * SongListViewModel, so they outlast the view, and the adapter is built from them. Loads run as a
 * LoaderTask started by startLoad, which flags any unfinished earlier task before replacing it;
 * onDestroyView and onDestroy flag it the same way. Event-bus strings trigger recolouring,
 * reloading or marking the now-playing track.
 */
package app.ui.songlist;

import app.adapter.AlbumAdapter;
import app.licenses.AdsHandle;
import app.media.list.LoaderTask;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import audiolist.AudioFragment;
import app.fragment.CacheFragment;
import app.background.BackgroundTask;
import app.musicservice.MusicService;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class SongListFragment extends CacheFragment {
    /**
     * One callback instance is reused whenever the mode starts, whether from a long press or when
     * it is restored in onViewCreated.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback(this);
    public AlbumAdapter adapter;
    public LoaderTask loadTask;
    public RecyclerView list;
    public ProgressBar progressBar;
    public TextView warningText;
    public SwipeRefreshLayout swipeRefresh;
    public SongListViewModel viewModel12;


    /**
     * Adds the position if it is absent and removes it if present, then sets the title to the
     * count, so selecting positions 2 and 5 gives "2 " plus the selected label. Removal clears
     * allSelected and invalidates the mode, so onPrepareActionMode unticks the checkbox. The view
     * model's actionMode must be non-null, or the title line throws.
     */
    public static void toggleSelection(SongListFragment fragment, int position) {
        if (fragment.viewModel12.selectedIds.contains(position)) {
            // The Object cast makes remove drop the matching value; remove(int) would instead drop
            // the element at that index.
            fragment.viewModel12.selectedIds.remove((Object) position);
            SongListViewModel viewModel = fragment.viewModel12;
            if (viewModel.allSelected && viewModel.actionMode != null) {
                viewModel.allSelected = false;
                viewModel.actionMode.invalidate();
            }
        } else {
            fragment.viewModel12.selectedIds.add(position);
        }
        fragment.viewModel12.actionMode.setTitle(fragment.viewModel12.selectedIds.size() + " " + fragment.getString(R.string.selected));
    }

    public final void startLoad() {
        // Cancel a load that has not finished yet before starting a new one
        BackgroundTask backgroundTask = this.loadTask;
        if (!(backgroundTask == null || backgroundTask.status == 3)) {
            backgroundTask.started = true;
        }
        this.loadTask = new LoaderTask(13, this);
        this.loadTask.execute();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fragment-scoped provider returns the same view model after recreation, and it must be
        // set before onCreateView reads it.
        this.viewModel12 = (SongListViewModel) new ViewModelProvider(this).get(SongListViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_swipe_recycler_view, viewGroup, false);
        this.warningText = (TextView) inflate.findViewById(R.id.txt_warn);
        this.list = (RecyclerView) inflate.findViewById(R.id.rv);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar2);
        RecyclerView songRecyclerView = this.list;
        Context context = getContext();
        songRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        getActivity();
        // The cursor may still be null here when the first load has not finished.
        this.adapter = new AlbumAdapter(this.viewModel12.cursor, this.viewModel12.selectedIds);
        AlbumAdapter adapter = this.adapter;
        // The adapter reports selection events back to this fragment.
        adapter.selectionListener = this;
        this.list.setAdapter(adapter);
        RecyclerHelper.getOrCreate(this.list).itemClickListener = new AdsHandle(21, this);
        RecyclerHelper.getOrCreate(this.list).itemLongClickListener = new SelectionLongClickListener(this);
        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swiperefresh);
        this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        // The root must be focusable and hold focus, because a key listener only receives events
        // while its view has focus.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();
        inflate.setOnKeyListener(new BackKeyListener(this, 8));
        return inflate;
    }


    @Override
    public final void onDestroy() {
        BackgroundTask backgroundTask = this.loadTask;
        // The reference is cleared only when a task was flagged; a task with status 3 stays
        // referenced.
        if (!(backgroundTask == null || backgroundTask.status == 3)) {
            backgroundTask.started = true;
            this.loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        BackgroundTask backgroundTask = this.loadTask;
        // This uses the same check as onDestroy, so whichever of the two runs second finds nothing
        // to flag once the reference is cleared.
        if (!(backgroundTask == null || backgroundTask.status == 3)) {
            backgroundTask.started = true;
            this.loadTask = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        // Every event is ignored unless AppUtils.isStatusReady accepts the current load task.
        if (!AppUtils.isStatusReady(this.loadTask)) {
            return;
        }
        if (str != null) {
            switch (str) {
                // Applies the current theme colour to the adapter and redraws all rows.
                case "thmclr": {
                    AlbumAdapter albumAdapter = this.adapter;
                    if (albumAdapter != null) {
                        albumAdapter.color = MyApplication.themeColor;
                        albumAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Reloads the list after a file deletion is announced.
                case "filedel":
                    startLoad();
                    break;
                case "com.android.music.metachanged_aby": {
                    AlbumAdapter albumAdapter = this.adapter;
                    if (albumAdapter != null) {
                        // Mark the track now playing; -1 when the service is missing or fails
                        MusicService service = MusicUtils.service;
                        long audioId;
                        if (service != null) {
                            try {
                                audioId = service.getAudioId();
                            } catch (Exception e) {
                                audioId = -1L;
                            }
                        } else {
                            audioId = -1L;
                        }
                        // Rows are redrawn against the new id, which is -1 when no track can be
                        // identified.
                        albumAdapter.playingId = audioId;
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Setting skipInitialLoad keeps the view from loading on creation.
        if (!AudioFragment.skipInitialLoad) {
            startLoad();
        }
        // A mode left in the view model from before the view was recreated is replaced by a fresh
        // one with the same callback, which restores the selection bar.
        if (this.viewModel12.actionMode != null) {
            this.viewModel12.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionModeCallback);
            AppUtils.tintActionModeBar(getActivity());
        }
        MenuHost activity = getActivity();
        if (activity != null) {
            // The menu provider is tied to the view's lifecycle, so it shows only while the view
            // is RESUMED and is removed when the view is destroyed.
            activity.addMenuProvider(new MenuProviderImpl(this, 5), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
