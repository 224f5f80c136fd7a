package video.player.audio.player.music.video.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.error.RegistrationHelper;

/**
 * SurfaceTextureListener for {@link TextureRenderViewWidget} that forwards
 * texture events to every registered {@link SurfaceCallbackRelay}.
 */
public final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    public SurfaceTexture surfaceTexture;
    public boolean surfaceValid;
    public int width;
    public int height;
    /**
     * Returned from onSurfaceTextureDestroyed.
     */
    public boolean ownSurfaceTexture = true;
    public boolean hasVideoCached = false;
    public boolean hasMeta = false;
    /**
     * Stores the callback list used by this type.
     */
    public final ConcurrentHashMap listeners =
            new ConcurrentHashMap();
    /**
     * Weak, so the listener does not keep the widget alive. get() may return null, which is passed
     * on to relays.
     */
    public final WeakReference widgetRef;

    /**
     * Initializes a new TextureSurfaceListener instance.
     */
    public TextureSurfaceListener(TextureRenderViewWidget owner) {
        super();
        this.widgetRef = new WeakReference(owner);
    }

    ///<summary>
    ///Stores the new texture, resets the size and notifies every relay that the surface was created.
    ///</summary>
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        // The width and height given here are not stored. The surface counts as invalid with size
        // 0 until onSurfaceTextureSizeChanged.
        this.surfaceValid = false;
        this.width = 0;
        this.height = 0;

        RegistrationHelper abTexture =
                new RegistrationHelper(15, (TextureRenderViewWidget) widgetRef.get(), surface);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        // Every key is cast to SurfaceCallbackRelay. Iteration tolerates relays being added or
        // removed meanwhile.
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceCreated(abTexture);
        }
    }

    ///<summary>
    ///Resets the size and notifies every relay that the surface was destroyed.
    ///</summary>
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Unlike SurfaceHolderCallback, the texture reference is kept after destruction.
        this.surfaceTexture = surface;
        this.surfaceValid = false;
        this.width = 0;
        this.height = 0;

        RegistrationHelper abTexture =
                new RegistrationHelper(15, (TextureRenderViewWidget) widgetRef.get(), surface);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceDestroyed(abTexture);
        }

        // This return value decides who releases the texture; see ownSurfaceTexture.
        return ownSurfaceTexture;
    }

    ///<summary>
    ///Stores the new size and notifies every relay that the surface changed.
    ///</summary>
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        // Only a size change marks the surface valid and gives relays a size to compare with the
        // video.
        this.surfaceValid = true;
        this.width = width;
        this.height = height;

        RegistrationHelper abTexture =
                new RegistrationHelper(15, (TextureRenderViewWidget) widgetRef.get(), surface);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceChanged(abTexture, width, height);
        }
    }

    ///<summary>
    ///Not used.
    ///</summary>
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture png) {
    }
}
