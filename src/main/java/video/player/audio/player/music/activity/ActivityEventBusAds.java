/*
 * Adds default EventBus registration to the ad-managing base activity: registered after its setup,
 * unregistered before its teardown.
 */
package video.player.audio.player.music.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class ActivityEventBusAds extends ActivityAds {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
