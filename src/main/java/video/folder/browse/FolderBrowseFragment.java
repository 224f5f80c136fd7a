/*
 * Shows the contents of one directory in a RecyclerView and lets the user open subfolders.
 * onCreate picks the starting directory from saved preferences or the storage root. It also builds
 * the BrowseState that FolderLoadTask reads and fills. reload runs that task, whose result
 * replaces the view model's items and refreshes the list. Swipe-to-refresh, opening a folder and
 * bus messages about deleted or renamed files all lead back into reload. A task that reload
 * replaces, or that is still running at teardown, is flagged so that its result is dropped.
 */
package video.folder.browse;

import app.dialog.AppUtils;
import org.greenrobot.eventbus.Subscribe;
import app.fragment.CacheFragment;
import app.control.CallbackRouter;
import app.control.RecyclerHelper;
import app.licenses.AdsHandle;
import app.model.FileItem;
import app.model.ScrollPosition;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;
import app.thumbnail.ThumbnailLoader;
import app.util.media.BrowseState;
import app.video.browse.VideoListAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuHost;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.widget.FolderPathView;

public class FolderBrowseFragment extends CacheFragment {
    public RecyclerView rv;
    public SharedPreferences prefs;
    /**
     * The most recently started load. reload and both destroy callbacks check it before starting
     * or cancelling work.
     */
    public FolderLoadTask task;
    public FolderPathView pb;
    public String rootPath;
    public VideoListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public BrowseState browseState;
    public FolderViewModel folderViewModel;
    /**
     * When set, this scroll position is applied after every load; when null, each load scrolls
     * back to the top.
     */
    public ScrollPosition indicator = null;
    /**
     * A one-shot scroll position, taken before a reload caused by a file delete or rename. The
     * next load restores it and then sets it back to null.
     */
    public ScrollPosition mEmptyView = null;
    public final FolderActionModeCallback actionModeCallback = new FolderActionModeCallback(this);

    /**
     * Records the first visible row and how far its top sits below the list's top padding; for
     * example, a row at top 40 with padding 16 gives offset 24. With no child laid out, the offset
     * is 0. Any exception, such as a layout manager that is not linear, returns null, which the
     * loader treats as nothing to restore.
     */
    public final ScrollPosition getScrollPosition() {
        try {
            int findFirstVisibleItemPosition = ((LinearLayoutManager) this.rv.getLayoutManager()).findFirstVisibleItemPosition();
            View childAt = this.rv.getChildAt(0);
            int offset = childAt != null ? childAt.getTop() - this.rv.getPaddingTop() : 0;
            ScrollPosition scrollPosition = new ScrollPosition();
            scrollPosition.position = findFirstVisibleItemPosition;
            scrollPosition.offset = offset;
            return scrollPosition;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only existing directories are acted on; missing items and plain files pass through with no
     * effect here.
     */
    public final void openItem(FileItem fileItem) {
        if (!fileItem.file.exists()) {
            return;
        }
        if (fileItem.file.isDirectory()) {
            fileItem.file.getAbsolutePath();
            // Opening the directory already shown returns early, so no reload is started.
            if (fileItem.file.getAbsolutePath().equals(this.folderViewModel.currentDir)) {
                fileItem.file.getAbsolutePath();
                return;
            }
            File file = fileItem.file;
            // The view model holds the path and browseState holds the File the loader lists, so
            // both must change before reload.
            if (file.exists() && file.isDirectory()) {
                this.folderViewModel.currentDir = file.getAbsolutePath();
                this.browseState.directory = file;
            }
            // Saving the path under vsavedDir lets onCreate reopen this folder next time, as long
            // as it still exists.
            this.prefs.edit().putString("vsavedDir", fileItem.file.getAbsolutePath()).apply();
            reload();
        }
    }

    /**
     * Starts a fresh listing of browseState.directory. A previous task whose status is not 3 gets
     * started set to true. That makes its onResult return without touching the list, so a slower
     * older load cannot overwrite the new one.
     */
    public final void reload() {
        FolderLoadTask folderLoadTask = this.task;
        if (folderLoadTask != null && folderLoadTask.status != 3) {
            folderLoadTask.started = true;
        }
        FolderLoadTask newTask = new FolderLoadTask(this);
        this.task = newTask;
        // This flag must be cleared here because the destroy callbacks set it, and doInBackground
        // skips all its work while it is true.
        this.browseState.cancelled = false;
        newTask.execute(new Void[0]);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so the directory, items and selection outlive
        // a rebuilt view.
        this.folderViewModel = new ViewModelProvider(this).get(FolderViewModel.class);
        this.prefs = getContext().getSharedPreferences("localpref", 0);
        String string = this.prefs.getString("vsavedDir", null);
        // A saved directory is used only if it still exists; otherwise currentDir keeps its view
        // model value or falls back to rootPath below.
        if (string != null && new File(string).exists()) {
            this.folderViewModel.currentDir = string;
        }
        // rootPath is the external storage directory when its state is mounted, and / otherwise.
        // It also becomes the path bar's home.
        this.rootPath = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/";
        if (this.folderViewModel.currentDir == null) {
            this.folderViewModel.currentDir = this.rootPath;
        }
        File file = new File(this.folderViewModel.currentDir);
        FragmentActivity requireActivity = requireActivity();
        // This state is the loader's input and scratch space: the directory to list, the context,
        // the storage root path, and the icons for roots, folders, videos and audio.
        BrowseState state = new BrowseState();
        state.directory = file;
        state.context = requireActivity;
        state.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        state.rootIcon = ContextCompat.getDrawable(requireActivity, R.drawable.ico_folder_icon);
        state.folderIcon = ContextCompat.getDrawable(requireActivity, R.drawable.ico_folder_icon);
        state.videoIcon = ContextCompat.getDrawable(requireActivity, R.drawable.ico_vid_file_icon);
        state.audioIcon = ContextCompat.getDrawable(requireActivity, R.drawable.ico_vec_music_note);
        this.browseState = state;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_video_dir_browse, container, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv);
        this.rv = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the view model's list and selection, so items loaded earlier appear
        // at once when only the view was recreated.
        VideoListAdapter videoListAdapter = new VideoListAdapter(requireContext(), this.folderViewModel.items, this.folderViewModel.selection);
        this.adapter = videoListAdapter;
        this.rv.setAdapter(videoListAdapter);
        FolderPathView folderPathView = (FolderPathView) inflate.findViewById(R.id.pathbar);
        this.pb = folderPathView;
        folderPathView.homeDir = new File(this.rootPath);
        this.pb.setPath(this.folderViewModel.currentDir);
        this.pb.folderObserver = new CallbackRouter(6, this);
        RecyclerHelper.getOrCreate(this.rv).itemClickListener = new AdsHandle(8, this);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swiperefresh);
        this.swipeRefresh = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new FolderRefreshListener(this));
        // The root view takes focus so that the key listener below receives key events.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();
        inflate.setOnKeyListener(new BackKeyListener(this, 5));
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // The shared thumbnail loader is cleared only if a list adapter was ever built.
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        FolderLoadTask folderLoadTask = this.task;
        // An unfinished task is both cancelled and flagged. cancelled stops doInBackground between
        // entries, and started drops any result, so nothing is written to views that are gone.
        if (folderLoadTask != null && folderLoadTask.status != 3) {
            this.browseState.cancelled = true;
            folderLoadTask.started = true;
            this.task = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        FolderLoadTask folderLoadTask = this.task;
        // This is the same teardown as onDestroy, because the views the task writes to disappear
        // here even when the fragment itself stays.
        if (folderLoadTask != null && folderLoadTask.status != 3) {
            this.browseState.cancelled = true;
            folderLoadTask.started = true;
            this.task = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        if (str != null) {
            VideoListAdapter videoListAdapter = this.adapter;
            // thmclr repaints every row with the application's current theme color.
            if (videoListAdapter != null && str.equals("thmclr")) {
                videoListAdapter.themeColor = MyApplication.themeColor;
                videoListAdapter.notifyDataSetChanged();
            }
            // A delete or rename triggers a reload only when AppUtils.isStatusReady accepts the
            // current task. The scroll position is captured first so the reloaded list returns to
            // the same rows.
            if (AppUtils.isStatusReady(this.task)) {
                if (str.equals("filedel") || str.equals("fileren")) {
                    this.mEmptyView = getScrollPosition();
                    reload();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.folder));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first successful load sets viewModel.loaded, so a newly created view reuses the
        // stored items instead of listing the folder again.
        if (!this.viewModel.loaded) {
            reload();
        }
        // If the view model still holds an action mode, a new one is started with the same
        // callback and stored back, and the bar is tinted. This lets selection mode carry over to
        // the rebuilt view.
        if (this.folderViewModel.actionMode != null) {
            this.folderViewModel.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionModeCallback);
            AppUtils.tintActionModeBar(getActivity());
        }
        MenuHost activity = getActivity();
        // The menu provider is tied to the view's lifecycle and is active only while resumed, so
        // it goes away with the view.
        if (activity != null) {
            activity.addMenuProvider(new MenuProviderImpl(this, 3), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
