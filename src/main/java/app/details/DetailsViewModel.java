/*
 * Holds the details list state that outlives the fragment's view: the running action mode, the
 * selected row positions, the cursor, and the query and type it was loaded from; the cursor is
 * closed when the view model is cleared.
 */
package app.details;

import android.database.Cursor;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class DetailsViewModel extends ViewModel {
    public ActionMode actionMode;
    /**
     * Positions are stored as boxed Integers, so removal must pass an Integer, not an int.
     */
    public final ArrayList selectedPositions = new ArrayList<>();
    public Cursor cursor;
    public String query;
    public int type;

    @Override
    public final void onCleared() {
        super.onCleared();
        final Cursor cursor = this.cursor;
        if (cursor != null) {
            cursor.close();
        }
    }
}
