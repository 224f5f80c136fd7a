/*
 * Drives the video search screen. It starts an initial SearchTask once the view exists, and it
 * starts a further SearchTask for each query that the search box passes back. A query search
 * overwrites the one before it after setting the started flag on that task if it is unfinished.
 * Bus messages about deleted or renamed files rerun the last query. Both destroy callbacks clear
 * unfinished tasks. Because the instance is retained, the tasks, results and adapter survive
 * configuration changes.
 */
package video.player.audio.player.music.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseFragment;

import search.QueryTextListener;
import search.SearchTask;
import search.SwipeRefreshListener;

import views.RecyclerViewHelper;

import state.SharedStateManager;

import java.util.ArrayList;

import events.Subscribe;

import app.background.BackgroundTask;

import org.greenrobot.eventbus.ThreadMode;

import utils.TaskUtils;

import video.player.audio.player.music.R;

import adapters.SearchResultsAdapter;

import callbacks.ItemClickListener;

public class FragmentEventBusVideoSearch extends BaseFragment {
    /**
     * Created once in onCreate and reattached to each new RecyclerView.
     */
    public SearchResultsAdapter adapter;
    public SearchTask initialTask;
    public String lastQuery;
    public RecyclerView recyclerView;
    public ArrayList results;
    public SearchTask searchTask;
    /**
     * Row to refresh on resume; -1 means no row is marked.
     */
    public int selectedPosition = -1;
    public boolean subscribed;
    public boolean loaded = false;

    /**
     * Only one query search is tracked at a time. Any unfinished earlier task gets its started
     * flag set before the field points at the new task, which receives the query as its only
     * argument.
     */
    public final void startSearch(String query) {
        BackgroundTask task = this.searchTask;
        // status 3 means the task has already finished
        if (task != null && task.status != 3) {
            task.started = true;
        }
        this.searchTask = new SearchTask(this, 1, 0);
        this.searchTask.execute(new String[]{query});
    }

    /**
     * A field is nulled only while its task is unfinished, so a finished task stays referenced.
     * The SharedStateManager call depends only on the adapter, which exists from onCreate onward.
     */
    public final void cancelSearches() {
        BackgroundTask task = this.initialTask;
        if (task != null && task.status != 3) {
            task.started = true;
            this.initialTask = null;
        }
        BackgroundTask search = this.searchTask;
        if (search != null && search.status != 3) {
            search.started = true;
            this.searchTask = null;
        }
        if (this.adapter != null) {
            SharedStateManager.getInstance().cancelAll();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps initialTask across a restore, which lets onViewCreated skip
        // reloading.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        this.results = new ArrayList();
        this.adapter = new SearchResultsAdapter(getContext());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.ac_v_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new QueryTextListener(this));
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_swipe_recycler_view, viewGroup, false);
        this.recyclerView = view.findViewById(R.id.rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewHelper.attach(this.recyclerView).clickListener = new ItemClickListener(22, this);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(swipeRefreshLayout));

        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public final void onDestroy() {
        // This runs again because tasks started after onDestroyView, or a retained instance
        // outliving views, may still be pending.
        cancelSearches();
        this.results = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        cancelSearches();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Events are ignored until the initial load is finished, so a rerun never races that load.
        if (event == null || !TaskUtils.isFinished(this.initialTask)) {
            return;
        }
        if (event.equals("filedel") || event.equals("fileren")) {
            String query = this.lastQuery;
            // lastQuery is read here, and it stays null until a query has been stored.
            if (query != null) {
                startSearch(query);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The marked row is redrawn because its item may have changed while another screen was in
        // front.
        if (this.adapter != null && this.selectedPosition >= 0) {
            this.adapter.notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load starts on a fresh creation or when an earlier one was cancelled before
        // finishing; otherwise after a restore the retained fragment still holds its results.
        if (savedInstanceState == null || this.initialTask == null) {
            BackgroundTask task = this.initialTask;
            if (task != null && task.status != 3) {
                task.started = true;
            }
            this.initialTask = new SearchTask(this, 0, 0);
            // execute(null) starts the load with no query strings.
            this.initialTask.execute(null);
        }
    }
}
