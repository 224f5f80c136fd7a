/*
 * Reacts to a banner's load result. On failure, if retry was requested and the activity is still
 * open, it asks AdManager for a native ad with retry off, so a failed native load ends the chain.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class BannerListener extends AdListener {
    public final AdManager adManager;
    public final AdView adView;
    public final boolean retryOnFailure;

    public BannerListener(AdManager adManager, AdView adView, boolean retryOnFailure) {
        this.adManager = adManager;
        this.adView = adView;
        this.retryOnFailure = retryOnFailure;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (this.retryOnFailure) {
            AdManager adManager = this.adManager;
            // No fallback load is started for an activity that is closing.
            if (adManager.activity.isFinishing())
                return;
            // fall back to a native ad when the banner fails
            adManager.loadNativeAd(false, false, true, null);
        }
    }

    /**
     * Success needs no action here, because loadBannerAd already made the banner visible.
     */
    @Override // com.google.android.gms.ads.AdListener
    public final void onAdLoaded() {
    }
}
