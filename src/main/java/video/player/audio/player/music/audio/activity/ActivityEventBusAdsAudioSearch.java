/*
 * Search screen for music: a toolbar SearchView passes typed text to SearchQueryListener, and
 * results are listed by a SearchResultAdapter in a RecyclerView. The adapter is given the album,
 * artist and track ids of the current playback, read from MusicUtils.service on create and again
 * when an EventBus "metachanged" string arrives. Picking an album or artist bucket opens a
 * MusicDetailsFragment in container_body, or reloads the one already there. onDestroy flags any
 * stored BackgroundTask that has not reached status 3.
 */
package video.player.audio.player.music.audio.activity;

import app.dialog.MusicUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import app.musicservice.MusicService;

import app.ui.ActivityTouchListener;


import app.ui2.SearchQueryListener;

import app.adapter.SearchResultAdapter;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityEventBusAds;

import app.details.MusicDetailsFragment;

public class ActivityEventBusAdsAudioSearch extends ActivityEventBusAds {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SharedPreferences preferences;
    public SearchResultAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Null until a task is assigned; onDestroy reads its status and sets its started flag.
     */
    public BackgroundTask backgroundTask = null;
    public String query;
    /**
     * Collections.emptyList is immutable, so adding to this list throws
     * UnsupportedOperationException.
     */
    public final List items = Collections.emptyList();
    /**
     * Set once by hideKeyboard and never cleared in this class, so the keyboard is hidden at most
     * once per activity instance.
     */
    public boolean keyboardHidden = false;

    /**
     * The view only supplies the window token; after the first call this returns at once.
     */
    public void hideKeyboard(View view) {
        if (keyboardHidden) return;
        keyboardHidden = true;
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null name does nothing; otherwise the type and name become the fragment's "type" and
     * "bucketname" arguments.
     */
    public final void openBucketFragment(int type, String name) {
        if (name != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment currentFrag = fragmentManager.findFragmentById(R.id.container_body);
                // An existing details fragment is reloaded in place instead of stacking a new one,
                // so a single back press leaves the details however many buckets were opened.
                if (currentFrag != null && currentFrag instanceof MusicDetailsFragment) {
                    MusicDetailsFragment mdFragment = (MusicDetailsFragment) currentFrag;
                    mdFragment.reloadCursor(type, name);
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("bucketname", name);
                    bundle.putInt("type", type);
                    Fragment fragment = new MusicDetailsFragment();
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container_body, fragment, "frSub");
                    // The back-stack entry lets back return to the search results.
                    fragmentTransaction.addToBackStack("detailfrag");
                    fragmentTransaction.commit();
                }
            } catch (Exception e) {
                // Fragment failures are printed and the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        super.adManager.loadAds();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // As in the queue screen, the theme is applied before super.onCreate, and an unset
        // preference means the black theme.
        if (preferences.getBoolean(getString(R.string.pref_black_themeid), true)) {
            setTheme(R.style.BlackTheme);
        } else {
            setTheme(R.style.WhiteTheme);
        }

        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_finder);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionbar = getSupportActionBar();
        actionbar.setElevation(0f);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        setTitle("");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SearchResultAdapter();
        // The list starts empty; results are filled in later from outside onCreate.
        adapter.items = Collections.emptyList();
        adapter.activity = this;

        // each id stays -1 when the service is missing or the call fails
        long albumId = -1L;
        // Each lookup reads MusicUtils.service again and handles a null service and a failing call
        // the same way.
        MusicService albumService = MusicUtils.service;
        if (albumService != null) {
            try {
                albumId = albumService.getAlbumId();
            } catch (Exception e) {
            }
        }
        adapter.playingAlbumId = albumId;

        long artistId = -1L;
        MusicService artistService = MusicUtils.service;
        if (artistService != null) {
            try {
                artistId = artistService.getArtistId();
            } catch (Exception e) {
            }
        }
        adapter.playingArtistId = artistId;

        long trackId = -1L;
        MusicService trackService = MusicUtils.service;
        if (trackService != null) {
            try {
                trackId = trackService.getAudioId();
            } catch (Exception e) {
            }
        }
        adapter.playingTrackId = trackId;

        recyclerView.setAdapter(adapter);
        // Installs an ActivityTouchListener built with this activity and 3.
        recyclerView.setOnTouchListener(new ActivityTouchListener(this, 3));

        // Uses R.color.colortheme when no primary colour is saved, and applies the same colour to
        // the toolbar, status bar and navigation bar.
        int col = preferences.getInt(getString(R.string.key_primarycolor), ContextCompat.getColor(this, R.color.colortheme));
        ColorDrawable colordrawable = new ColorDrawable(col);
        actionbar.setBackgroundDrawable(colordrawable);
        actionbar.setElevation(0f);

        Window f = getWindow();
        f.setStatusBarColor(col);
        f.setNavigationBarColor(col);

        super.adManager.loadAds();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.search);

        //set up the searchview.
        SearchView searchView = (SearchView) searchItem.getActionView();

        // Every query change is handed to SearchQueryListener, which receives this activity.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        // Expands the SearchView at once, so the text field is open as soon as the menu is shown.
        searchView.setIconified(false);

        return true;
    }

    @Override
    public final void onDestroy() {
        BackgroundTask task = backgroundTask;
        // A null field skips this; only a task whose status differs from 3 gets started set to
        // true.
        if (task != null && task.status != 3) {
            task.started = true;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        if (str != null) {
            if (str.equals("com.android.music.metachanged_aby")) {
                if (adapter != null) {
                    // The ids are reread with the same fallback as in onCreate: -1 for a missing
                    // service or a failed call.
                    long albumId = -1L;
                    MusicService albumService = MusicUtils.service;
                    if (albumService != null) {
                        try {
                            albumId = albumService.getAlbumId();
                        } catch (Exception e) {
                        }
                    }
                    adapter.playingAlbumId = albumId;

                    long artistId = -1L;
                    MusicService artistService = MusicUtils.service;
                    if (artistService != null) {
                        try {
                            artistId = artistService.getArtistId();
                        } catch (Exception e) {
                        }
                    }
                    adapter.playingArtistId = artistId;

                    long trackId = -1L;
                    MusicService trackService = MusicUtils.service;
                    if (trackService != null) {
                        try {
                            trackId = trackService.getAudioId();
                        } catch (Exception e) {
                        }
                    }
                    adapter.playingTrackId = trackId;

                    // Rebinds every row so the playing marks follow the new track.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow closes the search screen, and the item is still passed to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
