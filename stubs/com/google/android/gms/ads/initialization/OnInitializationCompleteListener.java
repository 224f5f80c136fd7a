// Stands in for the Google Mobile Ads SDK (AdMob) interface com.google.android.gms.ads.initialization.OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
