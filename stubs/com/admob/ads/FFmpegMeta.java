// Stands in for the native media engine's metadata retriever com.admob.ads.FFmpegMeta (an FFmpeg
// MediaMetadataRetriever): it hands on to android.media.MediaMetadataRetriever, mapping the FFmpeg metadata
// key names the app asks for to the platform's keys.
package com.admob.ads;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class FFmpegMeta {
    public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    static int platformKey(String key) {
        switch (key) {
            case "duration": return MediaMetadataRetriever.METADATA_KEY_DURATION;
            case "video_width": return MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
            case "video_height": return MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
            case "rotate": return MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
            case "title": return MediaMetadataRetriever.METADATA_KEY_TITLE;
            case "artist": return MediaMetadataRetriever.METADATA_KEY_ARTIST;
            case "album": return MediaMetadataRetriever.METADATA_KEY_ALBUM;
            case "genre": return MediaMetadataRetriever.METADATA_KEY_GENRE;
            case "track": return MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER;
            case "date": return MediaMetadataRetriever.METADATA_KEY_DATE;
            case "variant_bitrate": return MediaMetadataRetriever.METADATA_KEY_BITRATE;
            // Keys not listed here give null, whereas the FFmpeg retriever also answers others,
            // such as "audio_codec".
            default: return -1;
        }
    }

    public String extractMeta(String key) {
        int platformKey = platformKey(key);
        return platformKey < 0 ? null : retriever.extractMetadata(platformKey);
    }

    /** A frame at the given time in microseconds. */
    public Bitmap getPicAtTime(long timeUs) {
        return retriever.getFrameAtTime(timeUs);
    }

    public Bitmap getScaledPicAtTime(long timeUs, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
