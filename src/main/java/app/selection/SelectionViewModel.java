/*
 * Holds the list screen's state across configuration changes: the items, the selected positions,
 * an item cache, the last clicked row (-1 for none), the refresh and select-all flags and the
 * active action mode.
 */
package app.selection;

import android.util.SparseBooleanArray;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectionViewModel extends ViewModel {
    public final ArrayList items = new ArrayList<>();
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public final HashMap itemCache = new HashMap();

    public int lastClickedPosition = -1;

    public boolean refreshEnabled = true;
    public boolean selectAll = false;
    public ActionMode actionMode;// kept across re-creation
}
