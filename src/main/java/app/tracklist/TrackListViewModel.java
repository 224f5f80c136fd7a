/*
 * Holds the track list's cursor, selected positions, select-all flag and open action mode across
 * fragment view rebuilds, and closes the cursor when cleared.
 */
package app.tracklist;

import android.database.Cursor;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class TrackListViewModel extends ViewModel {

    public Cursor cursor;
    /**
     * Final and created eagerly, so the list is never null and the same instance is shared with
     * the adapter.
     */
    public final ArrayList selectedPositions = new ArrayList<>();
    public boolean allSelected = false;
    public ActionMode actionMode;

    @Override
    public final void onCleared() {
        super.onCleared();
        if (this.cursor != null)
            this.cursor.close();
    }
}
