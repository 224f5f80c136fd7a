/*
 * Loads one ad, either a banner AdView or a native ad, into the activity's linearlayout_ad
 * container, and forwards the activity's pause, resume and destroy calls to what it holds. init
 * must run first, because every load reads the activity and shouldShowAds reads prefs. loadAds
 * picks the first format from a preference flag. Each load passes a retry flag to its listener,
 * and on failure the other format is tried once with retry off, so the chain stops after one
 * fallback.
 */
package ads;

import app.dialog.AppUtils;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAds;

public final class AdManager {

    public static boolean adShown;
    /**
     * Set by init. Every load method finds the ad container through it, and the listeners check
     * isFinishing on it before a fallback load.
     */
    public ActivityAds activity;
    /**
     * Holds the current banner. loadBannerAd destroys the old one before replacing it, and the
     * lifecycle methods below act on it.
     */
    public AdView bannerView;
    /**
     * Cleared by FullScreenListener once the ad is shown, and by InterstitialLoadListener when a
     * load fails.
     */
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    /**
     * Holds the ad-free flag read by shouldShowAds and the format flag read by loadAds.
     */
    public SharedPreferences prefs;

    /**
     * Binds the native ad's headline, body, call-to-action, icon and media to the layout's views
     * by id, then attaches the ad. The layout needs a TextView, TextView, Button, ImageView and
     * MediaView under those ids. Otherwise a cast or null access throws, the exception is printed,
     * and the view is left partly bound.
     */
    public static void populateNativeAdWithMedia(AdManager adManager, NativeAd nativeAd, NativeAdView nativeAdView) {
        // Throws NullPointerException before the try when adManager is null. The manager is not
        // otherwise used.
        adManager.getClass();
        try {
            nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            // A missing icon is hidden with INVISIBLE rather than GONE, so its space stays in the
            // layout.
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // The ad is attached only after every asset view is registered, so the SDK sees them
            // all.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same binding as populateNativeAdWithMedia but registers no media view, so a layout
     * without ad_media works here.
     */
    public static void populateNativeAdView(AdManager adManager, NativeAd nativeAd, NativeAdView nativeAdView) {
        adManager.getClass();
        try {
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any other instance method, since nothing else sets activity or prefs.
     */
    public final void init(ActivityAds activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    /**
     * Releases the banner and the native ad, whichever exist.
     */
    public final void onDestroy() {
        if (bannerView != null) bannerView.destroy();
        if (nativeAd != null) nativeAd.destroy();
    }

    public final void onPause() {
        if (bannerView != null) bannerView.pause();
    }

    public final void onResume() {
        if (bannerView != null) bannerView.resume();
    }

    /**
     * Ads are shown unless key_ip is stored as true. A missing key defaults to false, so ads show.
     * Throws if init has not set prefs.
     */
    public final boolean shouldShowAds() {
        return !this.prefs.getBoolean("key_ip", false);
    }

    /**
     * Builds an AdLoader for one native ad. NativeAdListener receives withMedia, the container and
     * repeatClickListener, and NativeLoadListener receives the two retry flags. Returns quietly
     * when the activity has no container, and hides the container when ads are off.
     */
    public final void loadNativeAd(boolean withMedia, boolean retryOnFailure, boolean fullBannerOnRetry, Runnable repeatClickListener) {
        ActivityAds activityAds = this.activity;
        try {
            LinearLayout linearLayout = (LinearLayout) activityAds.findViewById(R.id.linearlayout_ad);
            if (linearLayout == null) {
                return;
            }
            if (!shouldShowAds()) {
                linearLayout.setVisibility(View.GONE);
                return;
            }
            AdLoader.Builder forNativeAd = new AdLoader.Builder(activityAds, "YOUR_NATIVE_AD_UNIT_ID").forNativeAd(new NativeAdListener(this, withMedia, linearLayout, repeatClickListener));
            // Retry comes first and the banner-size flag second, matching NativeLoadListener's
            // constructor.
            forNativeAd.withAdListener(new NativeLoadListener(this, retryOnFailure, fullBannerOnRetry));
            forNativeAd.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(0).build());
            forNativeAd.build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with bannerPriorityKey true, a failed banner leads to loadNativeAd(false, false,
     * true, null), and that ad's failure ends the chain. With the flag false, a failed native ad
     * leads to loadBannerAd(true, false), which ends the chain.
     */
    public final void loadAds() {
        try {
            if (this.prefs.getBoolean(AppUtils.bannerPriorityKey, false)) {
                loadBannerAd(true, true);
            } else {
                loadNativeAd(false, true, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * allowFullBanner only matters in landscape, where FULL_BANNER is used. Every other case uses
     * BANNER. retryOnFailure is passed to BannerListener to decide whether to fall back to a
     * native ad.
     */
    public final void loadBannerAd(boolean allowFullBanner, boolean retryOnFailure) {
        ActivityAds activityAds = this.activity;
        try {
            LinearLayout linearLayout = (LinearLayout) activityAds.findViewById(R.id.linearlayout_ad);
            if (linearLayout == null) {
                return;
            }
            if (!shouldShowAds()) {
                linearLayout.setVisibility(View.GONE);
                return;
            }
            // The previous banner is destroyed before the field is replaced, so at most one AdView
            // from this manager stays live.
            AdView adView = this.bannerView;
            if (adView != null) {
                adView.destroy();
            }
            this.bannerView = new AdView(activityAds);
            if (allowFullBanner) {
                if (activityAds.getResources().getBoolean(R.bool.islandscape)) {
                    this.bannerView.setAdSize(AdSize.FULL_BANNER);
                } else {
                    this.bannerView.setAdSize(AdSize.BANNER);
                }
            } else {
                this.bannerView.setAdSize(AdSize.BANNER);
            }
            this.bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Clears whatever the container held, banner or native, before the new banner is
            // added.
            linearLayout.removeAllViews();
            linearLayout.addView(this.bannerView);
            AdRequest request = new AdRequest.Builder().build();
            this.bannerView.loadAd(request);
            // Made visible once the request is sent; the listener's onAdLoaded changes nothing,
            // so visibility is set here.
            this.bannerView.setVisibility(View.VISIBLE);
            AdView adView2 = this.bannerView;
            adView2.setAdListener(new BannerListener(this, adView2, retryOnFailure));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
