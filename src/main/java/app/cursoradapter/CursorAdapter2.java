/*
 * Base RecyclerView adapter that shows the rows of an Android Cursor, with subclasses drawing each
 * row in bindView. The adapter's own observer is registered on the current cursor, so cursor
 * change and invalidation events flip dataValid and refresh the list. While dataValid is false,
 * the item count is 0, every item id is 0, and binding throws. changeCursor swaps cursors, moves
 * the observer to the new one and closes the replaced one.
 */
package app.cursoradapter;

import app.util.StringUtils;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorAdapter2 extends RecyclerView.Adapter {

	public boolean dataValid;
	public final AdapterObserver observer = new AdapterObserver(0, this);
	public Cursor cursor;
	public int rowIdColumn;

	public CursorAdapter2(Cursor cursor) {
		boolean isDataValid = false;
		this.cursor = cursor;
		if (cursor != null) {
			isDataValid = true;
		}

		this.dataValid = isDataValid;
		// getColumnIndex gives -1 when there is no "_id" column, whereas changeCursor uses
		// getColumnIndexOrThrow and fails fast instead.
		this.rowIdColumn = isDataValid ? cursor.getColumnIndex("_id") : -1;
		Cursor cursor2 = this.cursor;
		if (cursor2 != null) {
			cursor2.registerDataSetObserver(this.observer);
		}

	}

	public final int getItemCount() {
		Cursor cursor;
		return this.dataValid && (cursor = this.cursor) != null ? cursor.getCount() : 0;
	}

	public final long getItemId(int i) {
		Cursor cursor;
		// The id is the "_id" value of the row at position i; a position the cursor cannot move to
		// yields 0.
		return this.dataValid && (cursor = this.cursor) != null && cursor.moveToPosition(i) ? this.cursor.getLong(
				this.rowIdColumn) : 0L;
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (!this.dataValid) {
			// Binding is refused rather than drawing rows from a cursor that has been invalidated
			// or removed.
			throw new IllegalStateException("this should only be called when the cursor is valid");
		} else if (!this.cursor.moveToPosition(position)) {
			throw new IllegalStateException(StringUtils.concat(position, "couldn't move cursor to position "));
		} else {
			this.bindView(viewHolder, this.cursor, position);
		}
	}

	public final void setHasStableIds(boolean hasStableIds) {
		// The argument is ignored, so stable ids are always switched on; they rely on getItemId's
		// "_id" values.
		super.setHasStableIds(true);
	}

	public abstract void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position);

	public final void changeCursor(Cursor cursor) {
		Cursor oldCursor;
		// Passing the current cursor again changes nothing and, because oldCursor stays null, does
		// not close it.
		if (cursor == this.cursor) {
			oldCursor = null;
		} else {
			oldCursor = this.cursor;
			AdapterObserver adapterObserver = this.observer;
			if (oldCursor != null && adapterObserver != null) {
				oldCursor.unregisterDataSetObserver(adapterObserver);
			}

			if ((this.cursor = cursor) != null) {
				if (adapterObserver != null) {
					cursor.registerDataSetObserver(adapterObserver);
				}

				this.rowIdColumn = cursor.getColumnIndexOrThrow("_id");
				this.dataValid = true;
				// notify the observers about the new cursor
				notifyDataSetChanged();
			} else {
				this.rowIdColumn = -1;
				this.dataValid = false;
				// notify the observers about the lack of a data set
				notifyDataSetChanged();
			}
		}

		// The replaced cursor is closed only after the new one is installed, so callers must not
		// keep using it.
		if (oldCursor != null) {
			oldCursor.close();
		}
	}
}
