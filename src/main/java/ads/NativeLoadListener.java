/*
 * Handles a native ad's load failure. When retry is on and the activity is not finishing, it loads
 * a banner with retry off, passing fullBanner to allow the wider landscape size.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeLoadListener extends AdListener {
    public final AdManager adManager;
    public final boolean fullBanner;
    public final boolean retryOnFailure;

    /**
     * retryOnFailure comes before fullBanner, the reverse of the field order, so swapping them at
     * a call site changes the fallback.
     */
    public NativeLoadListener(AdManager adManager, boolean retryOnFailure, boolean fullBanner) {
        this.adManager = adManager;
        this.retryOnFailure = retryOnFailure;
        this.fullBanner = fullBanner;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.retryOnFailure) {
            AdManager adManager = this.adManager;
            // Skips the fallback for a closing activity. The banner is loaded with retry false, so
            // its failure does not loop back to a native ad.
            if (adManager.activity.isFinishing())
                return;
            // fall back to a banner when the native ad fails
            adManager.loadBannerAd(this.fullBanner, false);
        }
    }
}
