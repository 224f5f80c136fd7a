/*
 * Keeps the selection state and list cursor across view recreation; onCleared closes the cursor
 * when the fragment is finally destroyed.
 */
package ui.tracklist;

import android.database.Cursor;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class SelectionViewModel extends ViewModel {
    /**
     * Mirrored by the select-all checkbox in onPrepareActionMode.
     */
    public boolean allSelected = false;
    public ActionMode actionMode;

    public Cursor cursor;
    // Selected adapter positions
    public final ArrayList selectedPositions = new ArrayList<>();

    @Override
    public void onCleared() {
        super.onCleared();
        if (cursor != null) cursor.close();
    }
}
