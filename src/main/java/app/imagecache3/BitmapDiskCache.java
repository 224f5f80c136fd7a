/*
 * Stores bitmaps and raw image streams as files under a cache directory, keyed by string. Both
 * save paths write to a sibling ".tmp" file, close it, and only then rename it onto the final
 * name. The temporary file is deleted whenever writing or renaming fails, so the final name is
 * only reached through a rename after a successful write. getCacheFile builds the path for both
 * saves and for get, and creates the directory on demand.
 */
package app.imagecache3;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.imagecache.FileCache;
import y2.ImageSource;
import pool.ObjectPool;
import util.StringUtils;

public final class BitmapDiskCache implements FileCache {

    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    public final File fallbackDir;
    public final Bitmap.CompressFormat format;
    public final ObjectPool fileNameGenerator;

    /**
     * Rejects a null fileNameGenerator with IllegalArgumentException; the format is always PNG.
     */
    public BitmapDiskCache(File cacheDir, File fallbackDir, ObjectPool fileNameGenerator) {
        this.format = DEFAULT_FORMAT;
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        } else {
            this.cacheDir = cacheDir;
            this.fallbackDir = fallbackDir;
            this.fileNameGenerator = fileNameGenerator;
        }
    }

    @Override
    public final boolean saveBitmap(String key, Bitmap bitmap) throws FileNotFoundException {
        File file = this.getCacheFile(key);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        // Uses a 32768-byte buffer; opening the temp file throws FileNotFoundException before
        // anything is written.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);

        boolean saved;
        try {
            saved = bitmap.compress(this.format, 100, out);
        } catch (Throwable t) {
            StringUtils.closeSilently(out);
            tmpFile.delete();
            throw t;
        }
        StringUtils.closeSilently(out);

        // A failed rename counts as a failed save, so the temp file is removed below.
        if (saved && !tmpFile.renameTo(file)) {
            saved = false;
        }

        if (!saved) {
            tmpFile.delete();
        }

        // The bitmap is recycled after every attempt that returns, success or not, so callers must
        // not draw it afterwards.
        bitmap.recycle();
        return saved;
    }

    @Override
    public final boolean saveStream(String key, InputStream in, ImageSource source) throws IOException {
        File file = this.getCacheFile(key);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        boolean saved = false;

        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);

            try {
                saved = StringUtils.copyStream(in, out, source);
            } finally {
                StringUtils.closeSilently(out);
            }
        } finally {
            if (saved && !tmpFile.renameTo(file)) {
                saved = false;
            }

            if (!saved) {
                tmpFile.delete();
            }
        }

        return saved;
    }

    // Names the file after the key's hash code, using the fallback directory when the cache directory can't be created.
    public final File getCacheFile(String key) {
        // For example, key "a" has hashCode 97 and maps to a file named "97"; negative hash codes
        // give names such as "-5".
        String fileName = String.valueOf(key.hashCode());
        File dir = this.cacheDir;
        if (!dir.exists() && !dir.mkdirs()) {
            dir = this.fallbackDir;
            // When neither directory can be created, the cache directory is still used.
            if (!dir.exists() && !dir.mkdirs()) {
                dir = this.cacheDir;
            } else {
                dir = this.fallbackDir;
            }
        } else {
            dir = this.cacheDir;
        }

        return new File(dir, fileName);
    }

    /**
     * Returns the path whether or not the file exists, and may create the directory as a side
     * effect.
     */
    @Override
    public final File get(String key) {
        return this.getCacheFile(key);
    }
}
