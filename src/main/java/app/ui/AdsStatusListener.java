package app.ui;

import com.google.android.gms.internal.consent_sdk.zzbb;
import com.google.android.ump.ConsentForm;

/**
 * Result callback of the main activity that does nothing with the result.
 */
public final class AdsStatusListener implements ConsentForm.OnConsentFormDismissedListener {

    @Override
    public final void onConsentFormDismissed(zzbb error) {
        // Nothing to do here.
    }
}
