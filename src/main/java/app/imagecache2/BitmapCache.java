/*
 * Contract for a bitmap cache keyed by URL, with lookup, insert, removal and key listing.
 */
package app.imagecache2;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {

    Bitmap get(String url);

    boolean put(String url, Bitmap bitmap);

    Bitmap remove(String url);

    Collection keys();
}
