package app.cursoradapter;

import android.database.DataSetObserver;

import u4.ObservableAdapter;

import video.player.audio.player.music.extras.drag.DragSortListView;

/**
 * One observer class serves three owners; type picks how the owner is cast, so type and owner must
 * match.
 */
public final class AdapterObserver extends DataSetObserver {

	public final int type;
	public final Object owner;

	public AdapterObserver(int type, Object owner) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void onChanged() {
		switch (this.type) {
			case 0:
				// Type 0 marks the cursor adapter's data valid before refreshing, and invalid on
				// invalidation, so item counts drop to zero.
				super.onChanged();
				CursorAdapter2 adapter = (CursorAdapter2) this.owner;
				adapter.dataValid = true;
				adapter.notifyDataSetChanged();
				break;
			case 1:
				DragSortListView dragSortListView = (DragSortListView) this.owner;
				// Type 1 cancels a drag only while dragState is 4, whatever the change was.
				if (dragSortListView.dragState == 4) {
					dragSortListView.cancelDrag();
				}
				break;
			default:
				((ObservableAdapter) this.owner).notifyDataSetChanged();
				break;
		}
	}

	@Override
	public final void onInvalidated() {
		switch (this.type) {
			case 0:
				super.onInvalidated();
				CursorAdapter2 adapter = (CursorAdapter2) this.owner;
				adapter.dataValid = false;
				adapter.notifyDataSetChanged();
				break;
			case 1:
				DragSortListView dragSortListView = (DragSortListView) this.owner;
				if (dragSortListView.dragState == 4) {
					dragSortListView.cancelDrag();
				}
				break;
			default:
				((ObservableAdapter) this.owner).notifyDataSetInvalidated();
				break;
		}
	}
}
