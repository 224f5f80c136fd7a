// Stands in for the Google User Messaging Platform (consent SDK) entry point, under the obfuscated name
// com.google.android.gms.internal.consent_sdk.zza that the app uses: one consent information and form per process.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentForm;

public final class zza {
    private static zza instance;
    private final zzj information = new zzj();
    private final ConsentForm form = new ConsentForm();

    public static synchronized zza a(Context context) {
        if (instance == null) instance = new zza();
        return instance;
    }

    /** the consent information */
    public zzj b() {
        return information;
    }

    /** the consent (privacy options) form */
    public ConsentForm c() {
        return form;
    }
}
