// Stands in for the Google User Messaging Platform (consent SDK) interface com.google.android.ump.ConsentInformation
// (its listener types; the app reaches the information through consent_sdk.zzj).
package com.google.android.ump;

import com.google.android.gms.internal.consent_sdk.zzbb;

public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(zzbb formError);
    }
}
