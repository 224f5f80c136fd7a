/*
 * Reads a video's duration, height and width on a background thread. It tries the platform
 * MediaMetadataRetriever first and falls back to FFmpegMeta when that yields a null or "0"
 * duration. The result is stored in the adapter's durationCache under the path's hashCode, the
 * same key VideoListAdapter2 looks up on bind, so later binds skip this work. onResult then writes
 * the formatted duration and the resolution text into two weakly held TextViews, only while the
 * inherited started flag is false.
 */
package app.video.browse;

import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.admob.ads.FFmpegMeta;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.background.BackgroundTask;
import app.model.MediaInfo2;
import app.util.StringUtils;

public final class DurationLoader extends BackgroundTask {

    public final VideoListAdapter2 adapter;
    /**
     * Weak references let the rows' views be released while the task runs; get() can return null,
     * and each use checks for it.
     */
    public final WeakReference infoRef;
    public final WeakReference durationRef;

    /**
     * The first TextView receives the duration and the second the resolution line, the reverse of
     * the field order above.
     */
    public DurationLoader(VideoListAdapter2 adapter, TextView textView, TextView textView2) {
        this.adapter = adapter;
        durationRef = new WeakReference<>(textView);
        infoRef = new WeakReference<>(textView2);
    }

    @Override
    public final Object doInBackground(Object[] strings) {
        String key = ((String[]) strings)[0];
        MediaInfo2 mediaInfo = null;

        VideoListAdapter2 adapter = this.adapter;

        String duration = null, height = null, width = null;
        // If key is null, hashCode throws; the exception is caught and id stays -1.
        int id = -1;

        try {
            id = key.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaMetadataRetriever metaData = new MediaMetadataRetriever();
        try {
            metaData.setDataSource(key);
            duration = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            height = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            metaData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to FFmpeg when the platform retriever gives no duration
        if (duration == null || duration.equals("0")) {
            try {
                FFmpegMeta metaData2 = new FFmpegMeta();
                metaData2.setDataSource(key);
                duration = metaData2.extractMeta("duration");
                height = metaData2.extractMeta("video_height");
                width = metaData2.extractMeta("video_width");
                metaData2.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A MediaInfo2 is built and cached even when both readers failed and all three values are
        // null.
        mediaInfo = new MediaInfo2(duration, width, height);

        // This map is the same one the adapter reads in onBindViewHolder, and it is written here
        // from the background thread.
        HashMap hashMap = adapter.durationCache;
        if (mediaInfo != null && hashMap != null) {
            hashMap.put(id, mediaInfo);
        }

        return mediaInfo;
    }

    @Override
    public final void onResult(Object obj) {
        MediaInfo2 info = (MediaInfo2) obj;
        try {
            if (!super.started) {
                String duration;
                if (info != null) {
                    if (durationRef != null) {
                        TextView text = (TextView) durationRef.get();
                        if (text != null) {
                            // Long.parseLong throws on a null or non-numeric duration; the catch
                            // below then also skips setting the resolution text.
                            duration = StringUtils.formatDuration(Long.parseLong(info.duration));
                            text.setText(duration);
                        }
                    }

                    if (infoRef != null) {
                        TextView text2 = (TextView) infoRef.get();
                        if (text2 != null) {
                            duration = info.height;
                            if (duration == null) duration = "";
                            // The text is resolutionPrefix() followed by the height, with an empty
                            // string standing in for a null height.
                            text2.setText(info.resolutionPrefix() + duration);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
