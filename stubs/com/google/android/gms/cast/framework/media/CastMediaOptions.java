// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.media.CastMediaOptions.
package com.google.android.gms.cast.framework.media;

/**
 * The app reads these options from public fields here; the real class exposes them through getters
 * such as getNotificationOptions.
 */
public final class CastMediaOptions {
    public final NotificationOptions notificationOptions;
    public final String expandedControllerActivityClassName;

    CastMediaOptions(Builder b) {
        notificationOptions = b.notificationOptions;
        expandedControllerActivityClassName = b.expandedControllerActivityClassName;
    }

    public static final class Builder {
        public NotificationOptions notificationOptions;
        public String expandedControllerActivityClassName;

        public Builder setNotificationOptions(NotificationOptions options) {
            this.notificationOptions = options;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(this);
        }
    }
}
