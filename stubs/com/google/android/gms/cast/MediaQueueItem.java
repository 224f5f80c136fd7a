// Stands in for the Google Cast SDK class com.google.android.gms.cast.MediaQueueItem (one entry of a cast queue).
package com.google.android.gms.cast;

public final class MediaQueueItem {
    public final MediaInfo media;
    public final boolean autoplay;

    MediaQueueItem(MediaInfo media, boolean autoplay) {
        this.media = media;
        this.autoplay = autoplay;
    }

    public static final class Builder {
        public final MediaInfo media;
        public boolean autoplay = true;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, autoplay);
        }
    }
}
