/*
 * Runs a background search on the search screen each time the query text changes. It replaces any
 * earlier search task and clears the results when the text is blank.
 */
package app.ui2;

import androidx.appcompat.widget.SearchView;

import app.adapter.SearchResultAdapter;
import app.background.BackgroundTask;

import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final ActivityEventBusAdsAudioSearch activity;

    public SearchQueryListener(ActivityEventBusAdsAudioSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Null or unchanged text is ignored, so a search is not restarted for the same query.
        if (newText == null) {
            return true;
        }
        ActivityEventBusAdsAudioSearch activity1 = this.activity;
        if (newText.equals(activity1.query)) {
            return true;
        }
        BackgroundTask backgroundtask = this.activity.backgroundTask;
        // The previous task gets its started flag set and is dropped before a new one is created,
        // so the field holds only the newest task.
        if (backgroundtask != null) {
            backgroundtask.started = true;
            this.activity.backgroundTask = null;
        }
        this.activity.query = newText;
        // Whitespace-only text counts as empty: the results are cleared and the adapter is redrawn
        // with the emptied list.
        if (newText.trim().equals("")) {
            this.activity.items.clear();
            SearchResultAdapter searchResultAdapter = this.activity.adapter;
            searchResultAdapter.items = this.activity.items;
            searchResultAdapter.notifyDataSetChanged();
        } else {
            app.media.list.LoaderTask backgroundTask = new app.media.list.LoaderTask(12, this.activity);
            String[] strArr = {this.activity.query};
            backgroundTask.execute(strArr);
            this.activity.backgroundTask = backgroundTask;
        }
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to the SearchView's default behavior.
        return false;
    }
}
