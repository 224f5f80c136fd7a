/*
 * Searchable list of videos whose data lives in a SearchViewModel, so it outlives the view. On
 * view creation it restores a saved video list from shared preferences when the model is empty,
 * binds an adapter over the model's lists and starts an initial load task. Typed queries and file
 * delete or rename events run a search task on a shared executor, and results reach the screen
 * through refreshAdapter. A replaced or torn-down task is flagged through its started field, which
 * cancelTasks does for both tasks when the view or fragment is destroyed.
 */
package video.player.audio.player.music.video.fragment.fvidsrch;

import app.licenses.AdsHandle;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import org.greenrobot.eventbus.Subscribe;
import app.fragment.CacheFragment;
import app.background.BackgroundTaskRunnable;
import app.background.TaskDispatcher;
import app.search.RefreshListener;
import app.search.SearchMenuProvider;
import app.search.SearchViewModel;
import app.search.VideoSearchTask;
import app.thumbnail.ThumbnailLoader;
import app.video.browse.VideoListAdapter2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public class FragmentVideoSearch extends CacheFragment {
    public SearchViewModel viewModel11;
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public VideoSearchTask initialLoadTask;
    public VideoSearchTask searchTask;
    public VideoListAdapter2 adapter;

    /**
     * A previous search whose status is not 3 is flagged before the new task is created, so only
     * the latest query runs unflagged; the query text is the task's only argument.
     */
    public final void startSearch(String newText) {
        if (searchTask != null && searchTask.status != 3) {
            searchTask.started = true;
        }
        searchTask = new VideoSearchTask(this, 1);
        TaskDispatcher.INSTANCE.executor.execute(new BackgroundTaskRunnable(searchTask, new String[]{newText}, 0));
    }

    /**
     * Skipped while the list view or adapter is missing, or while the RecyclerView is computing
     * layout, when notifyDataSetChanged would throw. The pending list is emptied in place and
     * refilled, so a null or empty update leaves it empty; it is the list the adapter was given in
     * onCreateView.
     */
    public static void refreshAdapter(FragmentVideoSearch fragment, ArrayList updateList) {
        if (fragment.recyclerView != null && !fragment.recyclerView.isComputingLayout() && fragment.adapter != null) {
            fragment.viewModel11.pendingItems.clear();
            if (updateList != null && !updateList.isEmpty()) {
                fragment.viewModel11.pendingItems.addAll(updateList);
            }

            fragment.adapter.cacheMetadata(fragment.adapter.mediaList);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public final void cancelTasks() {
        if (initialLoadTask != null && initialLoadTask.status != 3) {
            initialLoadTask.started = true;
            // Clearing the reference makes the second call, from onDestroyView and then onDestroy,
            // skip this task.
            initialLoadTask = null;
        }
        if (searchTask != null && searchTask.status != 3) {
            searchTask.started = true;
            searchTask = null;
        }
        // The thumbnail cache is cleared only once an adapter has been created.
        if (adapter != null) ThumbnailLoader.getInstance().clear();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.requireContext());
        viewModel11 = new ViewModelProvider(this).get(SearchViewModel.class);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

        // Restores from "allVidsV2" only when the view model holds no videos, so a recreated view
        // keeps the in-memory list.
        if (viewModel11.videos.isEmpty()) {
            ArrayList<ObjMediaWrapper> savedVideos = null;
            try {
                Gson gson = new Gson();
                String json = this.prefs.getString("allVidsV2", "");
                if (!json.isEmpty()) {
                    Type type = new VideoListTypeToken().getType();
                    savedVideos = gson.fromJson(json, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (savedVideos != null) {
                viewModel11.videos.addAll(savedVideos);
                savedVideos.size();
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the view model's lists, so selection and pending results carry over
        // when the view is recreated.
        this.adapter = new VideoListAdapter2(requireContext(), viewModel11.pendingItems, viewModel11.selection, viewModel11.itemMap);
        RecyclerHelper.getOrCreate(recyclerView).itemClickListener = new AdsHandle(14, this);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(swipeRefresh));

        recyclerView.setAdapter(this.adapter);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        cancelTasks();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String messageType) {
        // Reruns the current query after a delete or rename, but only when initialLoadTask passes
        // isStatusReady and a query has been entered.
        if (messageType != null && AppUtils.isStatusReady(initialLoadTask)) {
            if (messageType.equals("filedel") || messageType.equals("fileren")) {
                String query = viewModel11.searchQuery;
                if (query != null) {
                    startSearch(query);
                }
            }

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the last selected row, which may have changed while the screen was paused.
        if (this.adapter != null && viewModel11.selectedIndex >= 0) {
            this.adapter.notifyItemChanged(viewModel11.selectedIndex);
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips the initial load once the list was loaded (the view model outlives the view).
        if (!viewModel.loaded) {
            // An unfinished earlier initial load is flagged before a new one starts.
            if (initialLoadTask != null && initialLoadTask.status != 3) {
                initialLoadTask.started = true;
            }
            initialLoadTask = new VideoSearchTask(this, 0);
            initialLoadTask.execute();
        }
        MenuHost activity = getActivity();
        if (activity != null) {
            // Tied to the view lifecycle, so the search menu shows only while the view is resumed
            // and goes away when the view is destroyed.
            activity.addMenuProvider(new SearchMenuProvider(this), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
