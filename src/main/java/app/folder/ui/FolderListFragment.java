/*
 * Shows the media files of one folder in a swipe-to-refresh list and keeps its state in a
 * FolderListViewModel. loadFolder runs a FolderLoadTask that fills the adapter first with the
 * queryFilesInFolders result and then with the collectFiles result. Swipe refresh, file delete or
 * rename events, and the first view creation all trigger a reload. A tap is routed through
 * CallbackRouter type 10 to play an item or toggle its selection, and a long press starts the
 * action mode. The action mode handle lives in the view model, so onViewCreated can restart it
 * after the view is recreated.
 */
package app.folder.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.background.BackgroundTask;
import app.control.CallbackRouter;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.fragment.CacheFragment;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;
import app.thumbnail.ThumbnailLoader;
import app.video.browse.VideoListAdapter2;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.R;

public class FolderListFragment extends CacheFragment {

    /**
     * Created once with the fragment and reused for every action mode it starts.
     */
    public final ActionModeCallback actionModeCallback;
    public VideoListAdapter2 adapter;
    public FolderListViewModel folderViewModel;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The current load, if any. A new load or a teardown sets started on it, and each phase of
     * FolderLoadTask checks that flag and drops its results.
     */
    public FolderLoadTask loadTask;

    public FolderListFragment() {
        this.actionModeCallback = new ActionModeCallback(this);
    }

    /**
     * Flips one row's selection and sets the action mode title to the count, for example "3
     * selected" after a third row is picked. Deselecting a row while select-all is on turns
     * selectionActive off and invalidates the mode, so onPrepareActionMode unchecks the box. The
     * method needs an active action mode, because the title is set on it.
     */
    public static void toggleSelection(FolderListFragment fragment, int position) {
        VideoListAdapter2 adapter = fragment.adapter;
        if (adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            boolean isSelected = selection.get(position, false);
            if (isSelected) {
                selection.delete(position);
            } else {
                selection.put(position, true);
            }
            adapter.notifyItemChanged(position);

            FolderListViewModel vm = fragment.folderViewModel;
            if (vm.selectionActive && isSelected) {
                vm.selectionActive = false;
                vm.actionMode.invalidate();
            }

            StringBuilder title = new StringBuilder();
            title.append(fragment.adapter.selection.size());
            title.append(" ");
            title.append(fragment.getString(R.string.selected));
            fragment.folderViewModel.actionMode.setTitle(title.toString());
        }
    }

    /**
     * Sets started on any unfinished previous task (status other than 3) so it discards its
     * results, then starts a fresh task for the path without waiting for the old one.
     */
    public final void loadFolder(String folderPath) {
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
        }
        FolderLoadTask newTask = new FolderLoadTask(this);
        this.loadTask = newTask;
        newTask.execute(new String[]{folderPath});
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.folderViewModel = (FolderListViewModel) new ViewModelProvider(this).get(FolderListViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        FolderListViewModel vm = this.folderViewModel;
        VideoListAdapter2 adapter = new VideoListAdapter2(requireContext(), vm.items, vm.selectedPositions, vm.extras);
        this.adapter = adapter;

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerHelper helper = RecyclerHelper.getOrCreate(this.recyclerView);
        // Taps go through CallbackRouter type 10, which plays the item or toggles its selection
        // while an action mode is open.
        helper.itemClickListener = new CallbackRouter(10, this);

        RecyclerHelper helper2 = RecyclerHelper.getOrCreate(this.recyclerView);
        ItemLongClickListener longClickListener = new ItemLongClickListener(this);
        helper2.itemLongClickListener = longClickListener;

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.swipeRefresh = swipe;
        swipe.setOnRefreshListener(new RefreshListener(this));
        this.recyclerView.setAdapter(this.adapter);

        // The path is read from the "folpath" argument only when the view model has none yet, so a
        // recreated view keeps the folder it had.
        if (this.folderViewModel.folderPath == null && getArguments() != null) {
            this.folderViewModel.folderPath = getArguments().getString("folpath");
        }

        // The view takes focus so the back key listener set on it receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 7));
        return view;
    }

    @Override
    public final void onDestroy() {
        // onDestroy and onDestroyView both supersede an unfinished load in the same way, and clear
        // the shared thumbnail loader when an adapter exists.
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
            this.loadTask = null;
        }
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        BackgroundTask task = this.loadTask;
        if (task != null && task.status != 3) {
            task.started = true;
            this.loadTask = null;
        }
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        super.onDestroyView();
    }

    /**
     * Receives EventBus strings on the main thread: "filedel" and "fileren" reload the folder, and
     * "thmclr" redraws every row. All of them are ignored while AppUtils.isStatusReady returns
     * false for the current task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message != null && AppUtils.isStatusReady(this.loadTask)) {
            if (message.equals("filedel") || message.equals("fileren")) {
                loadFolder(this.folderViewModel.folderPath);
            } else if (message.equals("thmclr")) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        VideoListAdapter2 adapter = this.adapter;
        if (adapter != null) {
            // Redraws the row last played from this list, which CallbackRouter records; -1 means
            // no row has been played yet.
            int lastPos = this.folderViewModel.lastPosition;
            if (lastPos >= 0) {
                adapter.notifyItemChanged(lastPos);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inherited view model's loaded flag is set by FolderLoadTask.onResult, so a recreated
        // view skips the reload.
        if (!this.viewModel.loaded) {
            loadFolder(this.folderViewModel.folderPath);
        }

        // A non-null actionMode left in the view model means selection was in progress; a new mode
        // is started and stored so the bar reappears.
        if (this.folderViewModel.actionMode != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            this.folderViewModel.actionMode = activity.startSupportActionMode(this.actionModeCallback);
            AppUtils.tintActionModeBar(getActivity());
        }

        // The menu provider is tied to the view lifecycle and is active only while the view is
        // RESUMED.
        MenuHost provider = getActivity();
        if (provider != null) {
            MenuProvider menuProvider = new MenuProviderImpl(this, 4);
            Lifecycle.State state = Lifecycle.State.RESUMED;
            LifecycleOwner owner = getViewLifecycleOwner();
            provider.addMenuProvider(menuProvider, owner, state);
        }
    }
}
