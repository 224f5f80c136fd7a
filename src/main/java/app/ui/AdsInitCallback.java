package app.ui;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.internal.consent_sdk.zzbb;
import com.google.android.ump.ConsentForm;

import ads.AdManager;
import ads.InitCompleteListener;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

/**
 * Initializes the ads once they may be requested and refreshes the options
 * menu when the status is 3.
 */
public final class AdsInitCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final MainActivityEventBusPermissionAds activity;

    public AdsInitCallback(MainActivityEventBusPermissionAds activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(zzbb error) {
        // adShown keeps MobileAds from being initialized twice.
        if (activity.consentInfo.a() && !AdManager.adShown) {
            MobileAds.initialize(activity, new InitCompleteListener());
            AdManager.adShown = true;
        }
        // Status 3 triggers a menu refresh.
        if (activity.consentInfo.b() == 3) {
            activity.invalidateOptionsMenu();
        }
    }
}
