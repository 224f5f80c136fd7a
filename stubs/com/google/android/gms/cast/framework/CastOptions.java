// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.CastOptions.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * The app reads these settings from public fields here; the real class exposes them through
 * getters such as getReceiverApplicationId.
 */
public final class CastOptions {
    public final String receiverApplicationId;
    public final CastMediaOptions castMediaOptions;

    CastOptions(Builder b) {
        receiverApplicationId = b.receiverApplicationId;
        castMediaOptions = b.castMediaOptions;
    }

    public static final class Builder {
        public String receiverApplicationId;
        public CastMediaOptions castMediaOptions;

        public Builder setReceiverApplicationId(String id) {
            this.receiverApplicationId = id;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions options) {
            this.castMediaOptions = options;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
