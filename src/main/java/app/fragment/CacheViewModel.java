/*
 * Holds two plain flags for CacheFragment; nothing here sets them.
 */
package app.fragment;

import androidx.lifecycle.ViewModel;

public class CacheViewModel extends ViewModel {
    public boolean dirty;
    public boolean loaded;
}
