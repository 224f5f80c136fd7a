/*
 * Bundles what one bitmap decode needs: a cache key, the image source, the requested size, the
 * target, the option flags and a private BitmapFactory.Options built from the given ImageOptions.
 */
package bitmap;

import android.graphics.BitmapFactory.Options;

import display.ImageTarget;

import app.io.ImageSource;

import config.ImageOptions;

public final class BitmapDecodeConfig {
    public final String key;
    public final Options options;
    public final int size;
    public final ImageSource source;
    public final ImageTarget target;
    public final int flags;

    public BitmapDecodeConfig(String str, String str2, ImageSource imageSource, int i, ImageTarget imageTarget, ImageOptions imageOptions) {
        // The key comes from the second string argument, not the first.
        this.key = str2;
        this.source = imageSource;
        this.flags = imageOptions.flags;
        this.size = i;
        this.target = imageTarget;
        // Copy the decode options so later changes to imageOptions do not leak in.
        Options options = new Options();
        this.options = options;
        Options options2 = imageOptions.decodeOptions;
        options.inDensity = options2.inDensity;
        options.inDither = options2.inDither;
        options.inJustDecodeBounds = options2.inJustDecodeBounds;
        options.inPreferredConfig = options2.inPreferredConfig;
        options.inSampleSize = options2.inSampleSize;
        options.inScaled = options2.inScaled;
        options.inScreenDensity = options2.inScreenDensity;
        options.inTargetDensity = options2.inTargetDensity;
        // inTempStorage and inBitmap are references, so the buffer and the reuse bitmap are shared
        // with the source options, not duplicated.
        options.inTempStorage = options2.inTempStorage;
        options.inPreferQualityOverSpeed = options2.inPreferQualityOverSpeed;
        options.inBitmap = options2.inBitmap;
        options.inMutable = options2.inMutable;
    }
}
