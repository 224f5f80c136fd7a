/*
 * Shows genre entries with their member counts in a RecyclerView with pull-to-refresh, loaded by
 * LoaderTask kind 0. reload flags the previous task as started, which makes it abandon its work,
 * then launches a fresh task whose results land in viewModel2.items, the same list the
 * GenreAdapter was built on. Both destroy callbacks abandon an unfinished task, the first
 * onViewCreated triggers a load, and EventBus string events either reload or recolour the list.
 */
package app.media.list;

import app.dialog.AppUtils;
import app.adapter.GenreAdapter;
import app.control.CallbackRouter;
import app.control.RecyclerHelper;
import app.events.ClickListener;
import org.greenrobot.eventbus.Subscribe;
import app.fragment.CacheFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class MediaListFragment extends CacheFragment {
    public GenreAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public MediaListViewModel viewModel2;
    /**
     * The latest load; earlier tasks are abandoned, not awaited.
     */
    public LoaderTask task;

    /**
     * A task whose status is not 3 is flagged started so its loop and onResult stop touching this
     * fragment; the reference is then replaced whatever the old status.
     */
    public final void reload() {
        LoaderTask existing = task;
        if (existing != null && existing.status != 3) {
            existing.started = true;
        }
        LoaderTask newTask = new LoaderTask(0, this);
        task = newTask;
        newTask.execute();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel2 = new ViewModelProvider(this).get(MediaListViewModel.class);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_swipe_recycler_view, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);

        progressBar = view.findViewById(R.id.progressBar2);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares viewModel2.items, so a recreated view shows the retained entries
        // without a new query.
        adapter = new GenreAdapter(getActivity(), viewModel2.items);
        rv.setAdapter(adapter);

        RecyclerHelper.getOrCreate(rv).itemClickListener = new ClickListener(1, this);
        RecyclerHelper.getOrCreate(rv).itemLongClickListener = new CallbackRouter(1, this);

        refreshLayout = view.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        return view;
    }

    @Override public final void onDestroy() {
        LoaderTask existing = task;
        // task is cleared only when an unfinished task was abandoned; a task with status 3 stays
        // referenced.
        if (existing != null && existing.status != 3) {
            existing.started = true;
            task = null;
        }
        super.onDestroy();
    }

    @Override public final void onDestroyView() {
        LoaderTask existing = task;
        if (existing != null && existing.status != 3) {
            existing.started = true;
            task = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String action) {
        // Events are acted on only when AppUtils.isStatusReady accepts the current task; "filedel"
        // reloads, and "thmclr" copies the accent colour and redraws.
        if (AppUtils.isStatusReady(task)) {
            if (action == null) return;
            switch (action) {
                case "filedel":
                    reload();
                    break;
                case "thmclr":
                    GenreAdapter genreAdapter = adapter;
                    if (genreAdapter != null) {
                        final int r = MyApplication.accentColor;
                        if (genreAdapter.color != r) {
                            genreAdapter.color = r;
                        }
                        genreAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loaded is set by LoaderTask.onResult, so a retained view model skips the reload.
        if (!viewModel.loaded) {
            reload();
        }
    }
}
