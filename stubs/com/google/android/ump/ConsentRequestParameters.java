// Stands in for the Google User Messaging Platform (consent SDK) class com.google.android.ump.ConsentRequestParameters.
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
