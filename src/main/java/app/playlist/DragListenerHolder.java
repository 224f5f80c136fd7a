package app.playlist;

import android.provider.MediaStore;

import com.mobeta.android.dslv.DragSortListView;

import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import app.queue.QueueFragment;

/**
 * Holds only the fragment and a type tag for the drag list to dispatch on: a row dropped at a new
 * place moves a playlist member (type 0) or a queue entry (type 1).
 */
public final class DragListenerHolder implements DragSortListView.DropListener {
	public final int type;
	public final CacheFragment fragment;

	public DragListenerHolder(CacheFragment fragment, int i) {
		this.type = i;
		this.fragment = fragment;
	}

	@Override
	public final void drop(int from, int to) {
		if (from == to) {
			return;
		}
		switch (this.type) {
			case 0: {
				PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) this.fragment;
				MediaStore.Audio.Playlists.Members.moveItem(playlistDetailFragment.requireContext().getContentResolver(),
						playlistDetailFragment.viewModel3.playlistId, from, to);
				playlistDetailFragment.reloadMembers();
				break;
			}
			default: {
				QueueFragment queueFragment = (QueueFragment) this.fragment;
				try {
					if (MusicUtils.service != null) {
						MusicUtils.service.moveItem(from, to);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				queueFragment.startLoader();
				break;
			}
		}
	}
}
