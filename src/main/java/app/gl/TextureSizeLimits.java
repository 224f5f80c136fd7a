/*
 * Queries the GL maximum texture size once, when the class is first used, and publishes it as a
 * square limit.
 */
package app.gl;

import android.opengl.GLES10;

import app.io.Dimensions;

public abstract class TextureSizeLimits {

    public static final Dimensions textureLimit;

    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // A reported 4096 gives 4096 per side, while anything below 2048 gives 2048. That includes
        // a 0 left in the array if the query writes nothing.
        int size = Math.max(maxTextureSize[0], 2048);
        textureLimit = new Dimensions(size, size);
    }

}
