/*
 * Builds a grid thumbnail for one video file on a background thread and shows it in an ImageView
 * that may have been reused. doInBackground tries three sources in order: the media store's own
 * thumbnail, a platform MediaMetadataRetriever frame and an FFmpeg frame. It scales the first one
 * it gets, and checks started between steps so it returns null as soon as that flag is set. A
 * found bitmap is stored in the universal image loader's memory cache under the file URI. onResult
 * then sets it only if the view's AsyncDrawable still points back at this task.
 */
package app.thumb;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.admob.ads.FFmpegMeta;

import app.background.BackgroundTask;
import app.dialog.AppUtils;

import app.util.media.MediaFileUtils;

import app.util.StringUtils;

import app.thumbnail.ThumbnailLoader;

import video.player.audio.player.music.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class VideoThumbnailTask extends BackgroundTask {
    public final ThumbnailLoader adapter;
    public final Context context;
    public String path;
    public final WeakReference viewRef;

    public VideoThumbnailTask(ThumbnailLoader thumbnailLoader, ImageView imageView, Context context) {
        this.adapter = thumbnailLoader;
        this.viewRef = new WeakReference(imageView);
        this.context = context;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Object[] strArr = objArr;
        Bitmap bitmap = null;
        if (this.started) {
            return bitmap;
        }
        // The first argument must be the file path as a String.
        this.path = (String) strArr[0];
        VideoThumbnailTask videoThumbnailTask = this;
        Context context = videoThumbnailTask.context;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);
        // first try the thumbnail the media store already has
        Bitmap thumbnail = null;
        // Holds the matched media-store row's _id, not a duration; it stays -1 when the query
        // finds no row or fails, and the store thumbnail is then skipped.
        long parseDuration = -1;
        try {
            String[] strArr2 = {videoThumbnailTask.path};
            ContentResolver contentResolver = context.getContentResolver();
            HashMap hashMap = MediaFileUtils.serviceConnections;
            try {
                String[] strArr3 = {"_id"};
                // The path is matched against the _data column and only the first row is read.
                Cursor query = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr3, "_data LIKE ?", strArr2, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        parseDuration = query.getLong(query.getColumnIndex(strArr3[0]));
                    }
                    query.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (parseDuration > 0) {
                // Kind 1 is MINI_KIND; scaling here and below uses only the width dimension.
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), parseDuration, 1, null);
                if (this.started) {
                    return bitmap;
                }
                thumbnail = StringUtils.scaleThumbnail(thumbnail, dimensionPixelSize);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (this.started) {
            return bitmap;
        }
        // then a frame from the platform retriever
        if (thumbnail == null) {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoThumbnailTask.path);
                // Metadata key 9 is METADATA_KEY_DURATION; the string goes through
                // MediaFileUtils.bufferSizeFor to give the time passed to getFrameAtTime.
                long parseDuration2 = MediaFileUtils.bufferSizeFor(mediaMetadataRetriever.extractMetadata(9));
                if (this.started) {
                    return bitmap;
                }
                thumbnail = StringUtils.scaleThumbnail(mediaMetadataRetriever.getFrameAtTime(parseDuration2), dimensionPixelSize);
                mediaMetadataRetriever.release();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (this.started) {
            return bitmap;
        }
        // last a frame decoded by FFmpeg
        if (thumbnail == null) {
            try {
                FFmpegMeta fFmpegMeta = new FFmpegMeta();
                fFmpegMeta.setDataSource(videoThumbnailTask.path);
                // The same step with FFmpegMeta, reading its duration entry and taking
                // getPicAtTime at the time bufferSizeFor derives.
                long parseDuration3 = MediaFileUtils.bufferSizeFor(fFmpegMeta.extractMeta("duration"));
                if (this.started) {
                    return bitmap;
                }
                thumbnail = StringUtils.scaleThumbnail(fFmpegMeta.getPicAtTime(parseDuration3), dimensionPixelSize);
                fFmpegMeta.release();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        if (this.started) {
            return bitmap;
        }
        if (thumbnail != null) {
            try {
                Uri fromFile = Uri.fromFile(new File(videoThumbnailTask.path));
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (!imageLoader.isInited()) {
                    // This is caught just below, so without an initialised loader the scaled
                    // thumbnail is returned directly by the last lines.
                    throw new IllegalStateException("ImageLoader must be init with configuration before using");
                }
                imageLoader.getMemoryCache().put(fromFile.toString(), thumbnail);
                String uri = fromFile.toString();
                // A fresh options copy is built from the loader defaults, leaving the shared
                // defaults unchanged; loadImageSync then answers from the memory cache.
                DisplayImageOptions imageOptions3 = new DisplayImageOptions.Builder().cloneFrom(AppUtils.imageOptions).build();
                // The bitmap the synchronous load gives is returned as is; started is not checked
                // again on this path.
                return imageLoader.loadImageSync(uri, imageOptions3);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        if (!this.started) {
            bitmap = thumbnail;
        }
        return bitmap;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final void onResult(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (this.started) {
            bitmap = null;
        }
        // A started task, a null bitmap or a missing view reference leaves the view untouched.
        if (bitmap == null || this.viewRef == null) {
            return;
        }
        // The ImageView may already be collected, since only a weak reference is kept.
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view counts as bound to this task only when its drawable is an AsyncDrawable whose
        // weak task reference still resolves to this object; a view reused for another file holds
        // a different task, and its bitmap is not replaced.
        VideoThumbnailTask videoThumbnailTask = drawable instanceof AsyncDrawable ? (VideoThumbnailTask) ((AsyncDrawable) drawable).taskRef.get() : null;
        if (this != videoThumbnailTask) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
