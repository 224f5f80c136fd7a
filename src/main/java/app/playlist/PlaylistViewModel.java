/*
 * Keeps the playlist screen's id, cursor, selection and action mode across configuration changes,
 * and closes the cursor when the view model is cleared.
 */
package app.playlist;

import android.database.Cursor;
import android.util.SparseBooleanArray;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

public class PlaylistViewModel extends ViewModel {
	public long playlistId;
	public ActionMode actionMode;
	public Cursor cursor;
	public final SparseBooleanArray selected = new SparseBooleanArray();
	public boolean selectAll = false;

	@Override
	public final void onCleared() {
		super.onCleared();
		if (this.cursor != null) {
			this.cursor.close();
		}
	}
}
