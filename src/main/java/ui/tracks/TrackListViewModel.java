/*
 * Holds track-list state that must survive recreation of the fragment's view: the cursor, the
 * selected row positions, the select-all flag and the current action mode. Clearing the view model
 * closes the cursor.
 */
package ui.tracks;

import android.database.Cursor;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class TrackListViewModel extends ViewModel {
    public ActionMode actionMode;
    public Cursor cursor;
    public boolean selectAll = false;
    public final ArrayList selectedIds = new ArrayList();

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        Cursor cursor = this.cursor;
        if (cursor != null) {
            cursor.close();
        }
    }
}
