// Stands in for the Google Cast SDK class com.google.android.gms.cast.MediaInfo (what a cast device is asked to play).
package com.google.android.gms.cast;

public final class MediaInfo {
    public final String contentId;
    public final String contentType;
    public final int streamType;
    public final MediaMetadata metadata;

    MediaInfo(Builder b) {
        contentId = b.contentId;
        contentType = b.contentType;
        streamType = b.streamType;
        metadata = b.metadata;
    }

    public static final class Builder {
        public final String contentId;
        public String contentType;
        public int streamType;
        public MediaMetadata metadata;

        /**
         * Any content ID is accepted here, including null or empty, while the Cast SDK builder
         * throws IllegalArgumentException for those.
         */
        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
