/*
 * Holds song-list state that outlives the fragment's view: the cursor, selected positions, action
 * mode and select-all flag. When the view model is cleared, it closes the cursor if one was set.
 */
package app.ui.songlist;

import android.database.Cursor;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class SongListViewModel extends ViewModel {
    public ActionMode actionMode;
    public boolean allSelected = false;
    public Cursor cursor;
    public final ArrayList selectedIds = new ArrayList();

    @Override
    public final void onCleared() {
        super.onCleared();
        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            cursor2.close();
        }
    }
}
