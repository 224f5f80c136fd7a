/*
 * Takes a freshly loaded native ad and shows it in the caller's container. If the AdManager's
 * activity is finishing, the ad is destroyed unused. Otherwise it replaces the manager's stored
 * ad, AdManager binds it into the media or small layout, it becomes the container's only child,
 * and onShown runs last. Exceptions are printed and swallowed, so a failure leaves the container
 * in whatever state it had reached.
 */
package ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.player.audio.player.music.R;

/**
 * Shows a loaded native ad in the screen's ad container, with or without a media view, and tells
 * the caller's callback (if any) that it is shown.
 */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdManager adManager;
    public final boolean withMedia;
    public final LinearLayout container;
    public final Runnable onShown;

    public NativeAdListener(AdManager adManager, boolean withMedia, LinearLayout container, Runnable onShown) {
        this.adManager = adManager;
        this.withMedia = withMedia;
        this.container = container;
        this.onShown = onShown;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // A screen closing meanwhile gets no ad.
            if (adManager.activity.isFinishing()) {
                nativeAd.destroy();
                return;
            }
            // The manager keeps one native ad at a time, so the previous one is destroyed before
            // the new one takes its place.
            if (adManager.nativeAd != null) adManager.nativeAd.destroy();
            adManager.nativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) LayoutInflater.from(adManager.activity)
                    .inflate(withMedia ? R.layout.ad_native_media : R.layout.ad_native_small, null);
            if (withMedia) {
                AdManager.populateNativeAdWithMedia(adManager, nativeAd, adView);
            } else {
                AdManager.populateNativeAdView(adManager, nativeAd, adView);
            }
            // Clearing first keeps a reload from stacking a second ad view under the first.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            if (onShown != null) onShown.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
