/*
 * Handles an interstitial load result for AdManager. A failure clears its interstitialAd field,
 * and a success is ignored, so the loaded ad is not stored here.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final AdManager adManager;

    public InterstitialLoadListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // The error message is read and discarded.
        loadAdError.getMessage();
        this.adManager.interstitialAd = null;
    }

    /**
     * The loaded ad is dropped, because this callback does not set interstitialAd.
     */
    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
