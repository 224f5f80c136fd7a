// Stands in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.initialization.InitializationStatus.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
