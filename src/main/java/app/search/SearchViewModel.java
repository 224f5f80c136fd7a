/*
 * Holds the search screen's state: the loaded video list, the current query and a flag that defers
 * a search until loading ends. onCleared empties all four collections when the view model is
 * discarded.
 */
package app.search;

import android.util.SparseBooleanArray;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchViewModel extends ViewModel {
    public int selectedIndex = -1;
    public final ArrayList videos = new ArrayList();

    public String searchQuery;


    public final ArrayList pendingItems = new ArrayList();
    /**
     * Starts true, so the first finished scan either runs the stored query or, with none stored,
     * just clears the flag.
     */
    public boolean pendingQuery = true;


    public final HashMap itemMap =new HashMap();
    public final SparseBooleanArray selection =new SparseBooleanArray();

    @Override
    public final void onCleared() {
        super.onCleared();

        ArrayList arr = this.videos;
        if (arr != null) {
            arr.clear();
        }


        arr = this.pendingItems;
        if (arr != null) {
            arr.clear();
        }


        SparseBooleanArray booleanArr = this.selection;
        if (booleanArr != null) {
            booleanArr.clear();
        }


        HashMap hashMap = this.itemMap;
        if (hashMap != null) {
            hashMap.clear();
        }

    }
}
