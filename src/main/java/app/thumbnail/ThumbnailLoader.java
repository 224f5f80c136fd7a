package app.thumbnail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

import app.thumb.AsyncDrawable;
import app.thumb.VideoThumbnailTask;

/**
 * Loads video thumbnails into list rows, one VideoThumbnailTask per row; the row's placeholder
 * names its task, so a recycled row drops the old task's result.
 */
public final class ThumbnailLoader {
    /**
     * Created on first getInstance call and then shared by every caller.
     */
    private static ThumbnailLoader instance;
    /**
     * Every read and write of this list holds its lock; clear() and load() can run on different
     * threads.
     */
    private final ArrayList<VideoThumbnailTask> tasks = new ArrayList<>();

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /** Keeps a running task for the same path; else cancels the row's old task and starts one. */
    public void load(Context context, String path, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            VideoThumbnailTask old = (VideoThumbnailTask) ((AsyncDrawable) drawable).taskRef.get();
            if (old != null) {
                // Same path and not yet marked started: the row already waits for this thumbnail,
                // so that task is kept.
                if (path != null && path.equals(old.path) && !old.started) {
                    return;
                }
                // Setting started is how this class cancels a task; clear() does the same.
                old.started = true;
                synchronized (tasks) {
                    tasks.remove(old);
                }
            }
        }
        VideoThumbnailTask task = new VideoThumbnailTask(this, imageView, context);
        // The placeholder goes in before execute, so the row already names the new task when that
        // task finishes.
        imageView.setImageDrawable(new AsyncDrawable(context.getResources(), task));
        synchronized (tasks) {
            tasks.add(task);
        }
        task.execute(new String[]{path});
    }

    /** Cancels every task still running. */
    public void clear() {
        synchronized (tasks) {
            for (VideoThumbnailTask task : tasks) {
                task.started = true;
            }
            tasks.clear();
        }
    }
}
