// Stands in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.nativead.NativeAd:
// a placeholder ad with plain texts and no icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public final class NativeAd {
    public final String headline;
    public final String body;
    public final String callToAction;
    public boolean destroyed;

    public NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Always null in this stub; the real ad returns its icon when it has one.
     */
    public Image getIcon() {
        return null;
    }

    public void destroy() {
        destroyed = true;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
