/*
 * Holds one shared, reassignable ImageLoader slot and one fixed empty ImageLoader.
 */
package app.coroutine;

import app.image.ImageLoader;

public abstract class CoroutineConstants {

    public static ImageLoader current;
    public static final ImageLoader EMPTY = new ImageLoader(null, null, null, 11);

}
