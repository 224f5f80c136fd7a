/*
 * Keeps the folder list's state in a ViewModel so it survives view recreation: the active action
 * mode, the current directory path, the row selection, the loaded items and the refresh flag.
 */
package video.folder.browse;

import android.util.SparseBooleanArray;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderViewModel extends ViewModel {
    public ActionMode actionMode;
    public String currentDir;
    public final SparseBooleanArray selection = new SparseBooleanArray();
    public final ArrayList items = new ArrayList();
    public boolean refreshing = true;

    public FolderViewModel() {
        new HashMap();
    }
}
