package app.imagecache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import y2.ImageSource;

/**
 * Disk cache of images keyed by their URI; both save methods report success with a boolean and may
 * throw on I/O failure.
 */
public interface FileCache {

	/**
	 * Returns the cache file for the given image URI.
	 */
	File get(String imageUri);

	/**
	 * Saves the incoming stream to the cache under the given image URI.
	 */
	boolean saveStream(String imageUri, final InputStream imageStream, ImageSource source) throws IOException;

	/**
	 * Saves the bitmap to the cache under the given image URI.
	 */
	boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException;

}
