// Stands in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
