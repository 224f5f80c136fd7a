/*
 * Starts selection mode on the playlist detail list. A long press outside an action mode opens one
 * with the fragment's callback, selects the pressed row and tints the bar.
 */
package app.playlist;

import app.dialog.AppUtils;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	public final PlaylistDetailFragment fragment;

	public ItemLongClickListener(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
		PlaylistViewModel viewModel = this.fragment.viewModel3;
		// If selection mode is already active, the long press is left unconsumed.
		if (viewModel.actionMode != null) {
			return false;
		}
		// The mode is stored first because toggleSelection sets the mode's title through it.
		viewModel.actionMode = ((AppCompatActivity) this.fragment.getActivity()).startSupportActionMode(this.fragment.actionCallback);
		PlaylistDetailFragment.toggleSelection(this.fragment, i);
		AppUtils.tintActionModeBar(this.fragment.getActivity());
		return true;
	}
}
