/*
 * Starts multi-selection on a long press. If no action mode is active, it opens one, selects the
 * pressed position, redraws that row and tints the bar. While a mode is already active, it returns
 * false and leaves the press unhandled.
 */
package app.ui.songlist;

import app.control.OnItemLongClickListener;
import app.dialog.AppUtils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class SelectionLongClickListener implements OnItemLongClickListener {
    public final SongListFragment fragment;

    public SelectionLongClickListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final boolean onItemLongClick(int i, View view) {
        SongListFragment songListFragment = this.fragment;
        SongListViewModel songListViewModel = songListFragment.viewModel12;
        if (songListViewModel.actionMode != null) {
            return false;
        }
        // The activity must be an AppCompatActivity. The mode is stored before toggleSelection
        // runs, because toggleSelection writes the title into it.
        songListViewModel.actionMode = ((AppCompatActivity) songListFragment.getActivity()).startSupportActionMode(songListFragment.actionModeCallback);
        SongListFragment.toggleSelection(songListFragment, i);
        songListFragment.adapter.notifyItemChanged(i);
        AppUtils.tintActionModeBar(songListFragment.getActivity());
        return true;
    }
}
