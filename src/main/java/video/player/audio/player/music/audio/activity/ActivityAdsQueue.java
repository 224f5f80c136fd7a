/*
 * Shows the music play queue once the music service is bound. onCreate picks the black or white
 * theme from preferences, sets the toolbar and colours, and starts binding with
 * MusicUtils.bindToService. The queue fragment is added only in onServiceConnected, and a
 * disconnect closes the screen. The adManager field of this class holds the service token, while
 * super.adManager is the inherited ad manager used for loadAds.
 */
package video.player.audio.player.music.audio.activity;

import app.dialog.MusicUtils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;


import app.queue.QueueFragment;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAds;

public class ActivityAdsQueue extends ActivityAds implements ServiceConnection {

    public SharedPreferences preferences;
    /**
     * Token returned by MusicUtils.bindToService, kept so onDestroy can unbind; it is separate
     * from the inherited super.adManager.
     */
    public MusicUtils.ServiceToken adManager;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Ads are requested again through the inherited manager, not through the service token
        // field of the same name.
        super.adManager.loadAds();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme must be set before super.onCreate so the views pick it up; an unset preference
        // defaults to true, giving the black theme.
        if (preferences.getBoolean(getString(R.string.pref_black_themeid), true)) {
            setTheme(R.style.BlackTheme);
        } else {
            setTheme(R.style.WhiteTheme);
        }

        super.onCreate(bundle);

        setContentView(R.layout.activity_queaud);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.queue);

        // Binding completes asynchronously, so the queue UI appears later in onServiceConnected
        // rather than here.
        adManager = MusicUtils.bindToService(this, this);

        // Falls back to R.color.colortheme when no primary colour has been saved.
        int col = preferences.getInt(getString(R.string.key_primarycolor), ContextCompat.getColor(this, R.color.colortheme));
        ColorDrawable colordrawable = new ColorDrawable(col);
        getSupportActionBar().setBackgroundDrawable(colordrawable);
        getSupportActionBar().setElevation(0f);

        Window f = getWindow();
        f.setStatusBarColor(col);
        f.setNavigationBarColor(col);

        super.adManager.loadAds();
    }

    @Override
    public final void onDestroy() {
        // Unbinds only when a token was stored.
        if (adManager != null) MusicUtils.unbindFromService(adManager);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // Exceptions here, such as a commit made after the state has been saved, are printed
            // and ignored, which leaves the container empty.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            QueueFragment queueFragment = new QueueFragment();
            fragmentTransaction.replace(R.id.container_body, queueFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Without the service the queue can't be shown. */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        finish();
    }
}
