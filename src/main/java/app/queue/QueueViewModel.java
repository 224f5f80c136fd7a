/*
 * Keeps the queue screen's cursor, checked positions, action mode and select-all flag across
 * fragment recreation. It closes the cursor once the owning fragment is finished for good.
 */
package app.queue;

import android.database.Cursor;
import android.util.SparseBooleanArray;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

public class QueueViewModel extends ViewModel {
    public Cursor cursor;

    /**
     * Final and handed to QueueAdapter, so one instance lasts for the view model's lifetime.
     */
    public final SparseBooleanArray checkedItems = new SparseBooleanArray();

    public ActionMode actionMode;
    public boolean selectAll = false;

    @Override
    public final void onCleared() {
        super.onCleared();

        if (cursor != null) {
            cursor.close();
        }
    }
}
