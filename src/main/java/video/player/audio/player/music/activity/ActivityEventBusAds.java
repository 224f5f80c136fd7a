package video.player.audio.player.music.activity;

import android.os.Bundle;

import app.events.Analytics;

/**
 * Registers with Analytics after creation and unregisters before destruction, mirroring the order
 * of the two calls.
 */
public class ActivityEventBusAds extends ActivityAds {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        Analytics.getInstance().unregister(this);
        super.onDestroy();
    }

}
