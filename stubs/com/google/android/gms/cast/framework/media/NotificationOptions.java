// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.media.NotificationOptions.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public final class NotificationOptions {
    public final List<String> actions;
    public final int[] compatActionIndices;
    public final String targetActivityClassName;

    NotificationOptions(Builder b) {
        actions = b.actions;
        compatActionIndices = b.compatActionIndices;
        targetActivityClassName = b.targetActivityClassName;
    }

    public static final class Builder {
        public List<String> actions;
        public int[] compatActionIndices;
        public String targetActivityClassName;

        /**
         * This stub checks nothing, while the real builder throws IllegalArgumentException for
         * null or too many actions or invalid compat indices.
         */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            this.actions = actions;
            this.compatActionIndices = compatActionIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
