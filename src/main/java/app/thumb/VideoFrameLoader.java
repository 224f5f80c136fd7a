/*
 * Pulls preview frames from the video at path on a worker thread. It first uses
 * MediaMetadataRetriever, and switches to FFmpegMeta after that fails to open the file or gives no
 * frame. The loop runs only while stopped is false, so stopped must be cleared before the thread
 * starts. Other code updates path and time. Each fetched frame is kept in frame and handed to a
 * DelayedAction with code 6 on the UI thread, so context must be an Activity.
 */
package app.thumb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.admob.ads.FFmpegMeta;

import app.storage.DelayedAction;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class VideoFrameLoader implements Runnable {
    public final Context context;
    public String path;
    /**
     * When true, the next pass makes a new retriever or FFmpegMeta and clears lastPath so the file
     * is opened again; the pass then sets it back to false.
     */
    public Boolean reset;
    public Thread thread;
    public MediaMetadataRetriever retriever = null;
    public FFmpegMeta ffmpegMeta = null;
    public boolean stopped = true;
    public boolean useFFmpeg = false;
    public long time = 0;
    public String lastPath = "";
    public Bitmap frame = null;
    public long lastTime = 0;
    public ImageView imageView;

    public VideoFrameLoader(Context context) {
        reset = false;
        this.context = context;
    }

    @Override
    public final void run() {
        while (!stopped) {
            // Preview size is read again on every pass; only the FFmpeg fetch scales to it, while
            // the platform frame comes at full size.
            int previewWidth = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_width);
            int previewHeight = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_height);
            try {
                if (useFFmpeg) {
                    if (ffmpegMeta == null || reset) {
                        ffmpegMeta = new FFmpegMeta();
                        lastPath = "";
                    }
                } else if (retriever == null || reset) {
                    retriever = new MediaMetadataRetriever();
                    lastPath = "";
                }
                reset = Boolean.FALSE;
                if (!lastPath.equals(path)) {
                    try {
                        if (useFFmpeg) {
                            ffmpegMeta.setDataSource(path);
                        } else {
                            retriever.setDataSource(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!useFFmpeg) {
                            // the platform retriever cannot open the file: switch to FFmpeg and stop this run
                            useFFmpeg = true;
                            lastPath = "";
                            try {
                                MediaMetadataRetriever oldRetriever = retriever;
                                if (oldRetriever != null) {
                                    // The released retriever stays in the field but a later run
                                    // with useFFmpeg set never reads it; lastTime is left as is,
                                    // so that run fetches the same time again.
                                    oldRetriever.release();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            return;
                        }
                    }
                    lastPath = path;
                }
                // New frames are fetched only when the time, in microseconds, has moved more than 300
                // since the last shown frame, e.g. 1000 to 1200 is skipped, 1000 to 1400 is fetched.
                if (Math.abs(time - lastTime) > 300L) {
                    if (useFFmpeg) {
                        frame = ffmpegMeta.getScaledPicAtTime(time, previewWidth, previewHeight);
                    } else {
                        frame = retriever.getFrameAtTime(time);
                    }
                    if (frame == null && !useFFmpeg) {
                        // no frame from the platform retriever: switch to FFmpeg and stop this run
                        useFFmpeg = true;
                        lastPath = "";
                        try {
                            MediaMetadataRetriever oldRetriever = retriever;
                            if (oldRetriever != null) {
                                oldRetriever.release();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        return;
                    }
                    ((Activity) context).runOnUiThread(new DelayedAction(6, this));
                    lastTime = time;
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }
}
