/*
 * Forwards cursor data-set events to a CursorAdapter2 when type is 0: onChanged marks the owner's
 * data valid and onInvalidated marks it invalid, and both then refresh the adapter. For any other
 * type, both callbacks do nothing.
 */
package app.cursoradapter;

import android.database.DataSetObserver;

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
				super.onChanged();
				// When type is 0, owner must be a CursorAdapter2, or this cast throws
				// ClassCastException on the first event.
				CursorAdapter2 adapter = (CursorAdapter2) this.owner;
				adapter.dataValid = true;
				adapter.notifyDataSetChanged();
				break;
			default:
				// Other types served a drag-sort list's adapter; the drag-sort library keeps its
				// own observer for that.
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
			default:
				break;
		}
	}
}
