package ui.filelist;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import app.model.AudioItem;

import java.util.ArrayList;

/**
 * State kept across configuration changes: selection, action mode and shown items.
 */
public class FileListViewModel extends ViewModel {

    public ActionMode actionMode;
    /**
     * Holds adapter positions, which include the dummy at 0, not indexes into the cached list.
     */
    public final ArrayList<Integer> selectedItems = new ArrayList<>();

    // whether we still need to reload
    // default true, false once items were found in the cache
    public boolean needsReload = true;


    // to store the item displayed on screen
    public final ArrayList<AudioItem> items = new ArrayList<>();


    // false when no cached items were found at start
    public boolean loadedOnce = true;
}
