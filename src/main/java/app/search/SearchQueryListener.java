package app.search;

import androidx.appcompat.widget.SearchView;

/**
 * Triggers a search on each keystroke, but only once at least two
 * characters have been entered.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchMenuProvider owner;

    public SearchQueryListener(SearchMenuProvider owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Queries of zero or one character and null are ignored, and the current results stay on
        // screen.
        if (query != null && query.length() > 1) {
            SearchMenuProvider owner = this.owner;
            // With no videos loaded, the query is stored and flagged so the mode 0 task can run it
            // once discovery finishes.
            if (owner.fragment.viewModel11.videos.isEmpty()) {
                // Index still loading: defer the search until the data is ready.
                SearchViewModel viewModel = owner.fragment.viewModel11;
                viewModel.searchQuery = query;
                viewModel.pendingQuery = true;
            } else {
                owner.fragment.startSearch(query);
            }
        }
        // Returning true marks the change as handled; submit returns false and leaves it to the
        // default action.
        return true;
    }
}
