/*
 * Shows a swipe-refreshable, selectable list whose state lives in a SelectionViewModel so it
 * survives re-creation. onCreate gets the view model. onCreateView builds the adapter from its
 * item list, selection array and cache, and wires click, long-click, refresh and back-key
 * handlers. onViewCreated loads data if it is not yet loaded and restarts any saved action mode.
 * reloadData runs a LoaderTask in the background, and file delete or rename events from the event
 * bus trigger it again. toggleSelection keeps the action mode's title and select-all state in step
 * with the selection.
 */
package app.selection;

import app.dialog.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.control.RecyclerHelper;

import app.fragment.CacheFragment;

import app.background.BackgroundTask;
import app.media.list.LoaderTask;

import app.playlist.BackKeyListener;

import app.video.browse.VideoListAdapter2;

import app.events.ClickListener;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.thumbnail.ThumbnailLoader;

import video.player.audio.player.music.R;

public class SelectableListFragment extends CacheFragment {

    public TextView warningText;
    public SelectionViewModel viewModel2;
    public VideoListAdapter2 adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created with the fragment, so the same callback is reused each time an action mode starts.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback(this);
    /**
     * The current background load, which is replaced on each reloadData and dropped when the view
     * or the fragment is destroyed.
     */
    public BackgroundTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View v = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);

        recyclerView = v.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // viewModel2 is set in onCreate, which the fragment lifecycle runs before onCreateView.
        this.adapter = new VideoListAdapter2(this.requireContext(), this.viewModel2.items, this.viewModel2.selectedPositions, this.viewModel2.itemCache);

        RecyclerHelper.getOrCreate(recyclerView)
                .itemClickListener = new ClickListener(10, this);
        RecyclerHelper.getOrCreate(recyclerView).itemLongClickListener
                = new ItemLongClickHandler(this);

        warningText = v.findViewById(R.id.txt_warn);
        recyclerView.setAdapter(adapter);

        swipeRefresh = v.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshHandler(this)
        );
        // take focus so key events reach the key listener
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new BackKeyListener(this, 6));

        return v;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel2 = new ViewModelProvider(this)
                .get(SelectionViewModel.class);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // viewModel is inherited from CacheFragment, and data loads only when its loaded flag is
        // false.
        if (!this.viewModel.loaded) {
            this.reloadData();
        }

        // restore the action mode after re-creation
        if (this.viewModel2.actionMode != null) {
            // The saved mode belongs to the old activity, so a new one is started with the same
            // callback and stored in its place.
            Activity activity = this.getActivity();
            ActionMode mode = ((AppCompatActivity) activity).startSupportActionMode(this.actionModeCallback);
            this.viewModel2.actionMode = mode;

            AppUtils.tintActionModeBar(this.getActivity());
        }
    }


    @Override
    public void onDestroy() {
        // A task whose status is not 3 has its started flag set and its reference dropped;
        // onDestroyView does the same earlier in teardown.
        if (this.loadTask != null && this.loadTask.status != 3) {
            this.loadTask.started = true;
            this.loadTask = null;
        }

        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (this.loadTask != null && this.loadTask.status != 3) {
            this.loadTask.started = true;
            this.loadTask = null;
        }

        if (this.adapter != null) {
            ThumbnailLoader.getInstance().clear();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event == null) {
            return;
        }

        // Events are ignored unless AppUtils.isStatusReady accepts the current load task.
        if (!AppUtils.isStatusReady(this.loadTask)) {
            return;
        }

        // Only delete and rename events reload the list, and any other string is ignored.
        switch (event) {
            case "filedel":
            case "fileren":
                this.reloadData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        RecyclerView.Adapter videoAdapter = this.adapter;
        if (videoAdapter != null) {
            // Rebinds the last clicked row on return. The initial value of -1 skips this.
            int pos = this.viewModel2.lastClickedPosition;
            if (pos >= 0) {
                videoAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * start a background task to load the list
     */
    public final void reloadData() {
        // The previous task is not awaited: its started flag is set when its status is not 3, and
        // the new task replaces it.
        if (this.loadTask != null && this.loadTask.status != 3) {
            this.loadTask.started = true;
        }
        this.loadTask = new LoaderTask(9, this);
        this.loadTask.execute(new Void[0]);
    }

    /**
     * Flips one position in the adapter's selection and updates the action mode.
     * viewModel2.actionMode must be set, because the title is written through it.
     */
    public static void toggleSelection(SelectableListFragment ctx, int position) {
        VideoListAdapter2 mAdapter = ctx.adapter;

        if (mAdapter != null) {
            SparseBooleanArray list = mAdapter.selection;

            // 0: item unselected, 1: item selected
            int changed;

            boolean selected = list.get(position, false);
            if (selected) {
                list.delete(position);
                changed = 0;
            } else {
                list.put(position, true);
                changed = 1;
            }

            mAdapter.notifyItemChanged(position);

            // change button state
            if (ctx.viewModel2.selectAll) {
                // Deselecting while select-all is on turns it off and invalidates the mode, which
                // makes onPrepareActionMode uncheck the box without firing its listener.
                if (changed == 0) {
                    ctx.viewModel2.selectAll = false;
                    ctx.viewModel2.actionMode.invalidate();
                }
            }

            // set title
            int size = ctx.adapter.selection.size();
            // Example: with positions 2 and 5 selected, toggling 5 deletes it, the size becomes 1,
            // and the title is 1 followed by the selected string.
            String text = size + " " + ctx.getString(R.string.selected);
            ctx.viewModel2.actionMode.setTitle(text);
        }
    }
}
