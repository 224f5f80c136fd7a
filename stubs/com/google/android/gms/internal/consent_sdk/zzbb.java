// Stands in for the Google User Messaging Platform (consent SDK) form error, under the obfuscated name
// com.google.android.gms.internal.consent_sdk.zzbb that the app uses (UMP's FormError).
package com.google.android.gms.internal.consent_sdk;

public final class zzbb {
    public final String message;

    public zzbb(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
