// Stands in for the Google User Messaging Platform (consent SDK) consent information, under the obfuscated
// name com.google.android.gms.internal.consent_sdk.zzj that the app uses (UMP's ConsentInformation):
// consent is obtained and ads may be requested.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class zzj {
    /** ConsentStatus.OBTAINED */
    public static final int OBTAINED = 3;

    /** requestConsentInfoUpdate: the information is up to date at once. */
    public void c(Activity activity, ConsentRequestParameters params,
                  ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess,
                  ConsentInformation.OnConsentInfoUpdateFailureListener onFailure) {
        // onFailure is never called in this stub, so the update never fails.
        if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
    }

    /** canRequestAds */
    public boolean a() {
        return true;
    }

    /** getConsentStatus */
    public int b() {
        return OBTAINED;
    }
}
