/*
 * Shows the tracks for a bucket key, a numeric id or the whole library in a RecyclerView, built
 * around a cursor kept in DetailsViewModel. onCreate obtains the view model, onCreateView builds
 * the TrackAdapter and reads the query and type arguments, and onViewCreated loads the cursor once
 * and restarts any action mode the view model kept. Taps and long presses go through
 * ItemSelectListener and ItemLongClickListener, which call toggleSelection; a row's menu icon
 * opens a popup handled by TrackMenuClickListener. Event-bus strings reload the cursor, recolor
 * rows or mark the playing track.
 */
package app.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.adapter.ItemClickCallback;
import app.adapter.TrackAdapter;
import app.control.RecyclerHelper;
import app.cursoradapter.CursorAdapter2;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import app.musicservice.MusicService;
import app.playlist.BackKeyListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public class MusicDetailsFragment extends CacheFragment implements ItemClickCallback {
    /**
     * Cleared by toggleSelection when any row is deselected; ActionModeCallback copies it into the
     * select-all checkbox.
     */
    public boolean allSelected = false;
    public TrackAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Created with the fragment so long presses and onViewCreated start modes with the same
     * callback instance.
     */
    public final ActionModeCallback actionCallback = new ActionModeCallback(this);

    public DetailsViewModel detailsViewModel;

    @Override
    public final void onItemClick(int index, View srcView) {
        final Cursor cursor = this.detailsViewModel.cursor;
        // A missing or empty cursor leaves no row to build a menu for.
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() < 1) {
            return;
        }
        try {
            // Any exception while moving is printed and the menu is not shown.
            cursor.moveToPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The listener also keeps the index and cursor, which the enqueue-all action reads later.
        final long trackId = cursor.getLong(cursor.getColumnIndex("_id"));
        PopupMenu popupMenu = new PopupMenu(getContext(), srcView.findViewById(R.id.img_menu));

        popupMenu.inflate(R.menu.context_music_track);
        popupMenu.setOnMenuItemClickListener(new TrackMenuClickListener(this, trackId, index, cursor));
        popupMenu.show();
    }

    /**
     * Toggles the selection of the item at index and updates the action mode title.
     */
    public static void toggleSelection(final MusicDetailsFragment fragment, int index) {
        if (fragment.detailsViewModel.selectedPositions.contains(index)) {
            // Integer.valueOf picks remove(Object) over remove(int): with stored positions [5, 2],
            // index 2 removes the value 2 instead of failing on a third element.
            fragment.detailsViewModel.selectedPositions.remove(Integer.valueOf(index));
            // Deselecting any row ends select-all, so the flag drops and invalidate reruns
            // onPrepareActionMode to uncheck the box.
            if (fragment.allSelected && fragment.detailsViewModel.actionMode != null) {

                fragment.allSelected = false;
                fragment.detailsViewModel.actionMode.invalidate();
            }
        } else {
            fragment.detailsViewModel.selectedPositions.add(Integer.valueOf(index));
        }
        // Callers invoke this only while a mode is stored, since the title goes to it; with three
        // rows selected it reads 3 followed by the selected string.
        fragment.detailsViewModel.actionMode.setTitle(fragment.detailsViewModel.selectedPositions.size() + " " +
                fragment.getString(R.string.selected));
    }


    /**
     * Reloads the cursor for the given view type, e.g. after files were deleted.
     */
    public final void reloadCursor(int viewType, String title) {
        Cursor cursor = null;
        // Types 100 and 101 query by the key text, 102 parses the trimmed text as an id, and 105
        // lists every track; any other type leaves the cursor null.
        switch (viewType) {
            case 100:
                cursor = MusicUtils.queryTracksByKey(getActivity(), title, viewType);
                break;

            case 101:
                cursor = MusicUtils.queryTracksByKey(getActivity(), title, viewType);
                break;

            case 102:
                // Long.valueOf throws NumberFormatException when the trimmed title is not a
                // number.
                cursor = MusicUtils.queryTracksById(getActivity(), Long.valueOf(title.trim()));
                break;

            case 105:
                cursor = MusicUtils.queryAllTracks(getContext());
                break;
        }
        final CursorAdapter2 adapter = this.adapter;
        // Without an adapter, before onCreateView or after onDestroy, the new cursor is neither
        // stored nor shown, though loading is still marked done.
        if (adapter != null) {
            this.detailsViewModel.cursor = cursor;
            adapter.changeCursor(cursor);
        }

        // viewModel comes from CacheFragment; setting loaded stops onViewCreated from querying
        // again when the view is rebuilt.
        viewModel.loaded = true;
    }

    /**
     * Delivered on the main thread because every branch touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message != null) {

            switch (message) {
                // Repaints rows with the current accent color.
                case "thmclr":
                    TrackAdapter adapter = this.adapter;
                    if (adapter != null) {
                        adapter.color = MyApplication.accentColor;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Re-queries with the stored type and query.
                case "filedel":
                    final String query = detailsViewModel.query;
                    int viewType = this.detailsViewModel.type;
                    reloadCursor(viewType, query);
                    break;

                // Gives the adapter the id of the track playing now, or -1 when there is no
                // service or getAudioId throws.
                case "com.android.music.metachanged_aby":
                    TrackAdapter trackAdapter = this.adapter;
                    if (trackAdapter == null) {
                        return;
                    }
                    MusicService service = MusicUtils.service;
                    long playingId;
                    if (service != null) {
                        try {
                            playingId = service.getAudioId();
                        } catch (Exception e) {
                            playingId = -1L;
                        }
                    } else {
                        playingId = -1L;
                    }
                    trackAdapter.playingId = playingId;
                    this.adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.detailsViewModel = new ViewModelProvider(this).get(DetailsViewModel.class);
        TrackAdapter trackAdapter = this.adapter;
        if (trackAdapter != null) {
            trackAdapter.color = MyApplication.accentColor;
        }
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater layoutInflater, android.view.ViewGroup container, Bundle bundle) {
        android.view.View root = layoutInflater.inflate(video.player.audio.player.music.R.layout.fragment_music_details_view, container, false);


        this.recyclerView = root.findViewById(video.player.audio.player.music.R.id.recyclerview_details);
        // Built over the view model's cursor, which is null until reloadCursor first runs, and its
        // selection list.
        this.adapter = new TrackAdapter(getContext(), detailsViewModel.cursor, detailsViewModel.selectedPositions);
        this.adapter.clickHolder = this;
        this.recyclerView.setAdapter(this.adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);

        // Query and type are read here, before onViewCreated uses them for the first load.
        if (getArguments() != null) {
            this.detailsViewModel.query = getArguments().getString("bucketname");
            this.detailsViewModel.type = getArguments().getInt("type");
        }
        RecyclerHelper.getOrCreate(this.recyclerView).itemClickListener = new ItemSelectListener(this);
        RecyclerHelper.getOrCreate(this.recyclerView).itemLongClickListener = new ItemLongClickListener(this);

        // The root takes focus so the key listener set below receives key events.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new BackKeyListener(this, 11));
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.adapter = null;
    }

    @Override
    public final void onViewCreated(android.view.View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Only the first view queries; later views reuse the cursor held in the view model.
        if (!viewModel.loaded) {
            final String query = this.detailsViewModel.query;
            int viewType = this.detailsViewModel.type;
            reloadCursor(viewType, query);
        }
        // A mode kept in the view model, such as across a configuration change, is replaced by a
        // fresh one on the new activity with the same callback.
        if (this.detailsViewModel.actionMode != null) {
            detailsViewModel.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            AppUtils.tintActionModeBar(getActivity());
        }
    }
}
