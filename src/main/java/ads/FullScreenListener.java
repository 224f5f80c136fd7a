/*
 * Full-screen content callback for an interstitial. Only the shown event acts, by dropping the
 * manager's interstitial reference.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenListener extends FullScreenContentCallback {
    public final AdManager adManager;

    public FullScreenListener(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Dismissal and show failure are ignored.
     */
    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
        // An interstitial shows once, so the reference is cleared as soon as the ad is on screen.
        this.adManager.interstitialAd = null;
    }
}
