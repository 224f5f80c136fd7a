/*
 * Search screen host that applies the saved black or white theme, colours the toolbar, status bar
 * and navigation bar with the app's theme colour, and loads ads on creation and whenever
 * onConfigurationChanged is delivered.
 */
package video.player.audio.player.music.video.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAds;

public class ActivityAdsVideoSearch extends ActivityAds {

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adManager.loadAds();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int theme;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (settings.getBoolean(getString(R.string.pref_black_themeid), true)) {
            theme = R.style.BlackTheme;
        } else {
            theme = R.style.WhiteTheme;
        }
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it; a missing preference gives the black theme.
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_finder);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setElevation(0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");
        int bgcolor = MyApplication.themeColor;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bgcolor));
        getSupportActionBar().setElevation(0F);

        Window window = getWindow();
        window.setStatusBarColor(bgcolor);
        window.setNavigationBarColor(bgcolor);

        adManager.loadAds();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed to the superclass, whose answer
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
