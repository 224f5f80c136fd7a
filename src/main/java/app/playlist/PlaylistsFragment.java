/*
 * Shows the device playlists in a swipe-to-refresh RecyclerView whose adapter is built on the view
 * model's item list. Loads run through a type 3 LoaderTask. A new load starts from reload, from a
 * pull to refresh, and from the "filedel" and "playslschnged" event bus messages. View and
 * fragment teardown set the started flag of a task whose status is not 3. The first load runs when
 * the view is created, unless the inherited viewModel is already loaded or
 * AudioFragment.skipInitialLoad is set.
 */
package app.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuHost;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.PlaylistAdapter;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.events.ClickListener;
import app.fragment.CacheFragment;
import app.licenses.AdsHandle;
import app.media.list.LoaderTask;
import app.media.list.MediaListViewModel;
import app.queue.MenuProviderImpl;
import audiolist.AudioFragment;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

/**
 * The playlists tab: "recently added" first, then the device playlists with their track counts. A
 * tap opens the list (ClickListener 4), a long press or the row menu its popup (AdsHandle).
 */
public class PlaylistsFragment extends CacheFragment {
    public PlaylistAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Obtained in onCreate through ViewModelProvider and scoped to this fragment, so its items
     * outlive a configuration change but not the fragment's removal.
     */
    public MediaListViewModel listViewModel;
    /**
     * Only the latest load is kept here; older ones are flagged and replaced, never waited for.
     */
    public LoaderTask task;

    /**
     * Flags a load still running so its result is dropped, then loads the playlists again.
     */
    public final void reload() {
        // Status 3 is treated as finished, so only a task in another status is flagged before
        // being replaced.
        if (task != null && task.status != 3) {
            task.started = true;
        }
        // Type 3 selects the playlists load for this fragment; a new task is created on every
        // reload.
        task = new LoaderTask(3, this);
        task.execute();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        listViewModel = new ViewModelProvider(this).get(MediaListViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built from listViewModel.items on every onCreateView, so a recreated view shows items
        // already loaded without starting a new load.
        adapter = new PlaylistAdapter(getActivity(), listViewModel.items);
        rv.setAdapter(adapter);
        // Both listeners are set on the helper attached to this rv, so a new view gets fresh
        // listeners bound to this fragment.
        RecyclerHelper.getOrCreate(rv).itemClickListener = new ClickListener(4, this);
        RecyclerHelper.getOrCreate(rv).itemLongClickListener = new AdsHandle(3, this);
        refreshLayout = view.findViewById(R.id.swiperefresh);
        // A pull to refresh goes through the same reload path as the event messages.
        refreshLayout.setOnRefreshListener(this::reload);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Flags the running task as reload does, then drops the reference so the destroyed
        // fragment no longer points at it.
        if (task != null && task.status != 3) {
            task.started = true;
            task = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (task != null && task.status != 3) {
            task.started = true;
            task = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String action) {
        // Messages are ignored while AppUtils.isStatusReady rejects the current task, and a null
        // action is ignored as well.
        if (!AppUtils.isStatusReady(task) || action == null) {
            return;
        }
        switch (action) {
            case "filedel":
            case "playslschnged":
                reload();
                break;
            case "thmclr":
                if (adapter != null) {
                    // Rereads the app's accent colour and redraws every row, so a theme colour
                    // change shows at once.
                    adapter.highlightColor = MyApplication.accentColor;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the inherited viewModel, not listViewModel. The load is skipped once that model
        // reports loaded or while AudioFragment.skipInitialLoad is set.
        if (!viewModel.loaded && !AudioFragment.skipInitialLoad) {
            reload();
        }
        MenuHost host = getActivity();
        if (host != null) {
            // Tied to the view lifecycle at RESUMED, so the menu entries are present only while
            // the tab is resumed and go away with its view.
            host.addMenuProvider(new MenuProviderImpl(this, 7), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }
}
