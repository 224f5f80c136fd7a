/*
 * Base activity that creates an ad manager from the default preferences and forwards destroy,
 * pause and resume to it, pausing it before the activity pauses and resuming it after.
 */
package video.player.audio.player.music.activity;

import ads.AdManager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class ActivityAds extends AppCompatActivity {

    public AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager adManager = new AdManager();
        adManager.init(this, PreferenceManager.getDefaultSharedPreferences(this));
        // The field is set only after init returns, which is why the lifecycle methods check it
        // for null.
        this.adManager = adManager;
    }

    @Override
    public void onDestroy() {
        if (adManager != null) adManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adManager != null) adManager.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) adManager.onResume();
    }
}
