package app.search;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.fragment.fvidsrch.FragmentVideoSearch;

/**
 * Hosts the search menu and wires the query listener that drives
 * live filtering while the user types.
 */
public final class SearchMenuProvider implements MenuProvider {
    public final FragmentVideoSearch fragment;

    public SearchMenuProvider(FragmentVideoSearch fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ac_v_search, menu);
        // Resolve the SearchView from the action item and enable live filtering.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Expanding the view at once shows the text field without an extra tap on the search icon.
        searchView.setIconified(false);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // Prepare and close keep the default behaviour, and item selection returns false so other
        // providers and the host can handle clicks.
        MenuProvider.super.onPrepareMenu(menu);
    }

    @Override
    public final void onMenuClosed(Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }
}
