/*
 * Keeps the folder list's state across view recreation: the folder path, the last played position
 * (-1 for none), the item list, selection array and map given to the adapter, and the current
 * action mode with its select-all flag.
 */
package app.folder.ui;

import android.util.SparseBooleanArray;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderListViewModel extends ViewModel {

    public String folderPath;
    public int lastPosition = -1;
    public final ArrayList items;

    public ActionMode actionMode;
    public boolean selectionActive = false;
    public final SparseBooleanArray selectedPositions;
    public final HashMap extras;

    public FolderListViewModel() {
        this.items = new ArrayList();
        this.selectedPositions = new SparseBooleanArray();
        this.extras = new HashMap();
    }
}
