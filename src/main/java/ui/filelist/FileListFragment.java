/*
 * Shows a swipe-refreshable list of video folders backed by FileListViewModel, which keeps the
 * items, the selection and the action mode when the view is recreated. On first view creation, the
 * list last saved as JSON in the default SharedPreferences is restored and shown, and
 * onViewCreated may then start a LoaderTask through reload. sortAndShow sorts by the stored sort
 * order, saves the result and shows it. Whenever showList gets a non-null list, it puts a
 * placeholder AudioItem at index 0, so adapter positions sit one past list positions and position
 * 0 is never selected. Long clicks start a contextual action mode that acts on getSelectedPaths,
 * and EventBus string events trigger a theme refresh or a reload.
 */
package ui.filelist;

import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.fragment.CacheFragment;
import app.background.BackgroundTask;
import app.licenses.AdsHandle;
import app.media.list.LoaderTask;
import app.model.AudioItem;
import app.playlist.BackKeyListener;
import app.queue.MenuProviderImpl;
import app.util.media.MediaWrapperComparator;
import app.util.media.PrefUtils;
import app.video.browse.FolderAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

/**
 * FileListFragment is the main fragment files list
 * for video folders
 */
public class FileListFragment extends CacheFragment {

    /**
     * Comes from ViewModelProvider, so it survives configuration changes; it holds the displayed
     * items, the selected adapter positions, the active action mode and the reload flags.
     */
    public FileListViewModel viewModel7;
    public FolderAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView emptyWarning;
    /**
     * The most recent loader; cancelLoad acts on it before reload replaces it.
     */
    public BackgroundTask loadTask;
    public RecyclerView recyclerView;
    public SharedPreferences preferences;

    // whether all items should be selected or not
    // using variable for Contextual action mode checkbox
    public boolean selectAllChecked = false;

    /**
     * A single callback instance is shared by long clicks and by onViewCreated, which uses it to
     * restart a surviving action mode.
     */
    public final FileListActionCallback actionCallback = new FileListActionCallback(this);

    /**
     * Requires viewModel7.actionMode to be non-null, because the title is set at the end in every
     * case; the long-click listener starts the mode before calling this.
     */
    public static void toggleSelection(FileListFragment fragment, int position) {

        if (fragment.viewModel7.selectedItems.contains(position)) {
            // Integer.valueOf makes this call remove(Object), which deletes the value rather than
            // the element at that index; with [5, 2] and position 2, the list becomes [5].
            fragment.viewModel7.selectedItems.remove(Integer.valueOf(position));
            if (fragment.selectAllChecked && fragment.viewModel7.actionMode != null) {
                fragment.selectAllChecked = false;
                // Invalidating the mode runs onPrepareActionMode again, so the select-all checkbox
                // shows as unchecked once any item is deselected.
                fragment.viewModel7.actionMode.invalidate();
            }
        } else {
            fragment.viewModel7.selectedItems.add(Integer.valueOf(position));
        }

        // For example, two selected positions give the title "2 " followed by the selected string
        // resource.
        fragment.viewModel7.actionMode.setTitle(fragment.viewModel7.selectedItems.size() + " " + fragment.getString(R.string.selected));
    }

    public static void sortAndShow(FileListFragment fragment) {

        // remove our first dummy item 1st
        ArrayList<AudioItem> listToSort = new ArrayList<>();
        listToSort.addAll(fragment.viewModel7.items);
        if (!listToSort.isEmpty() && listToSort.get(0).getType() == 2 /* means our add item / dummy */) {
            // now safe to remove our dummy
            listToSort.remove(0);
        }

        int sortingCriterion = PrefUtils.getSortOrder(fragment.requireContext(), 4);
        Collections.sort(listToSort, new MediaWrapperComparator(sortingCriterion, 0));

        // The sorted copy is saved without the placeholder, and showList adds the placeholder back
        // at index 0.
        fragment.saveList(listToSort);
        fragment.showList(listToSort);
    }

    /**
     * Called before each reload and on teardown so that a running loader is flagged; a null
     * loadTask, or one whose status equals 3, is left as it is.
     */
    public final void cancelLoad() {
        if (loadTask != null && loadTask.status != 3)
            loadTask.started = true;
    }

    // Get array of the paths of the selected items
    public final String[] getSelectedPaths() {
        // Stays null when the adapter list or the selection list is null; if an index is out of
        // range, the exception is logged and the partly filled array is returned.
        String[] Items = null;
        try {
            ArrayList<AudioItem> itemsList = adapter.items;
            if (itemsList != null && viewModel7.selectedItems != null) {

                Items = new String[viewModel7.selectedItems.size()];

                for (int i = 0; i < viewModel7.selectedItems.size(); i++) {
                    // The selected values are adapter positions, placeholder offset included, so
                    // they index adapter.items directly; paths come out in selection order, so the
                    // selection [3, 1] gives the paths of items 3 and then 1.
                    Items[i] = itemsList.get(viewModel7.selectedItems.get(i)).getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Items;
    }

    // main surgeon of our UI lol
    public final void showList(ArrayList<AudioItem> list) {
        // do not stop refreshing if we need to reload

        if (!viewModel7.needsReload && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Before onCreateView creates the adapter, the items list is left untouched.
        if (adapter == null)
            return;

        try {
            // Items are cleared even for a null list, so a null argument empties the screen and
            // adds no placeholder.
            viewModel7.items.clear();

            if (list != null) {
                // to maintain our add diaog at top without navigating back to it.
                viewModel7.items.add(new AudioItem());

                viewModel7.items.addAll(list);
            }
            adapter.notifyDataSetChanged();
            // The warning reflects the list passed in, not items, which always holds the
            // placeholder when the list is non-null; a null list leaves the warning as it was.
            if (list != null)
                emptyWarning.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reload() {
        cancelLoad();
        // A new task is created each time, after cancelLoad has flagged the previous one.
        loadTask = new LoaderTask(8, this);
        loadTask.execute();
    }

    // save list to preferences
    public final void saveList(ArrayList<AudioItem> list) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            // Stored under saveKeyv2, the same key that onCreateView reads; apply writes the value
            // asynchronously.
            editor.putString("saveKeyv2", gson.toJson(list));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same instance comes back after a configuration change.
        viewModel7 = new ViewModelProvider(this).get(FileListViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets the view model's item and selection lists; later code changes those
        // lists and then calls the adapter's notify methods.
        adapter = new FolderAdapter(getContext(), viewModel7.items, viewModel7.selectedItems);

        // only at the start: show the list saved in cache

        if (viewModel7.items.isEmpty()) {

            // Restoring runs only while items is empty, so when the view is recreated with a
            // retained view model, the current list is kept.
            ArrayList<AudioItem> list = null;

            try {
                Gson gson = new Gson();
                String savedItems = preferences.getString("saveKeyv2", "");
                boolean notNull = savedItems != null;
                // A saved string clears needsReload, which lets showList stop the refresh spinner;
                // an empty string clears loadedOnce instead.
                if (!savedItems.equals("") & notNull) {
                    viewModel7.needsReload = false;
                } else {
                    viewModel7.loadedOnce = false;
                }
                Type type = new ArrayListTypeToken().getType();
                // For the empty default string, Gson returns null, and showList then clears items
                // without adding the placeholder.
                list = gson.fromJson(savedItems, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showList(list);
        }

        // item clicks
        RecyclerHelper.getOrCreate(recyclerView).itemClickListener = new AdsHandle(7, this);

        // contextual action bar
        RecyclerHelper.getOrCreate(recyclerView).itemLongClickListener = new FileListLongClickListener(this);

        emptyWarning = (TextView) view.findViewById(R.id.txt_warn);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new FileListRefreshListener(this));

        recyclerView.setAdapter(adapter);
        // The root view must be focusable and focused for its key listener to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 4));
        return view;
    }

    @Override
    public final void onDestroy() {
        // Both fragment teardown and view teardown flag any running loader.
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        cancelLoad();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // EventBus delivers this on the main thread, so the adapter is updated directly.
        if (event != null) {
            if (event.equals("thmclr")) {
                if (adapter != null) {
                    adapter.themeColor = MyApplication.themeColor;
                    adapter.notifyDataSetChanged();
                }
            }

            // While AppUtils.isStatusReady reports false for loadTask, delete and rename events
            // are ignored, but a theme change above has already been applied.
            if (!AppUtils.isStatusReady(loadTask)) return;
            if (event.equals("filedel") || event.equals("fileren"))
                reload();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // viewModel is the inherited field, not viewModel7; its loaded flag decides whether a
        // loader starts.
        if (!viewModel.loaded)
            reload();

        if (viewModel7.actionMode != null) {
            // An action mode kept in the view model from an earlier view is restarted with this
            // fragment's callback, so the contextual bar reappears.
            viewModel7.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            AppUtils.tintActionModeBar(getActivity());
        }

        MenuHost activity = getActivity();

        if (activity != null) {
            // Note: MenuHost does not support adding a MenuProvider to a specific Fragment,
            // so we need to manually tie the lifecycle of our provider to our Fragment by
            // passing in the Fragment's viewLifecycle
            activity.addMenuProvider(new MenuProviderImpl(this, 2), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }

    }
}
