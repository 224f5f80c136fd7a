// Stands in for the Google User Messaging Platform (consent SDK) interface com.google.android.ump.ConsentForm:
// the form, shown and dismissed at once since consent is already obtained.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public void b(Activity activity, OnConsentFormDismissedListener listener) {
        if (listener != null) listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(com.google.android.gms.internal.consent_sdk.zzbb formError);
    }
}
