package app.ui;

import com.google.android.gms.ads.MobileAds;

import app.error.ResultListener;
import app.error.ThrowingConstructor;

import ads.AdManager;
import ads.InitCompleteListener;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

/**
 * Initializes the ads once they may be requested and refreshes the options
 * menu when the status is 3.
 */
public final class AdsInitCallback implements ResultListener {

    public final MainActivityEventBusPermissionAds activity;

    public AdsInitCallback(MainActivityEventBusPermissionAds activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ThrowingConstructor error) {
        // initialized keeps MobileAds from being initialized twice.
        if (activity.consentInfo.isAdRequestAllowed() && !AdManager.initialized) {
            MobileAds.initialize(activity, new InitCompleteListener());
            AdManager.initialized = true;
        }
        // Status 3 triggers a menu refresh.
        if (activity.consentInfo.getStatus() == 3) {
            activity.invalidateOptionsMenu();
        }
    }
}
