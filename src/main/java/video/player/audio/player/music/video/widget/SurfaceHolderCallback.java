package video.player.audio.player.music.video.widget;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.error.RegistrationHelper;

/**
 * SurfaceHolder callback for {@link SurfaceRenderViewWidget} that forwards
 * surface events to every registered {@link SurfaceCallbackRelay}.
 */
public final class SurfaceHolderCallback implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public boolean surfaceValid;
    /**
     * Weak, so this callback does not keep the widget alive. get() may return null, which is then
     * passed on to relays.
     */
    public final WeakReference widgetRef;

    public int width;
    public int height;
    /**
     * Stores the callback list used by this type.
     */
    public final ConcurrentHashMap listeners =
            new ConcurrentHashMap();

    /**
     * Initializes a new SurfaceHolderCallback instance.
     */
    public SurfaceHolderCallback(SurfaceRenderViewWidget owner) {
        super();
        this.widgetRef = new WeakReference(owner);
    }

    ///<summary>
    ///Forwards a SurfaceHolder.Callback created event to all registered SurfaceCallbackRelay listeners.
    ///</summary>
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // The surface counts as invalid with size 0 until surfaceChanged reports a size.
        this.surfaceValid = false;
        this.width = 0;
        this.height = 0;

        RegistrationHelper abholder =
                new RegistrationHelper(14, (SurfaceRenderViewWidget) widgetRef.get(), this.holder);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        // Every key is cast to SurfaceCallbackRelay, and any other key type throws.
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceCreated(abholder);
        }
    }

    ///<summary>
    ///Forwards a SurfaceHolder.Callback changed event to all registered SurfaceCallbackRelay listeners.
    ///</summary>
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
        this.surfaceValid = true;
        this.width = width;
        this.height = height;

        RegistrationHelper abholder =
                new RegistrationHelper(14, (SurfaceRenderViewWidget) widgetRef.get(), this.holder);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceChanged(abholder, width, height);
        }
    }

    ///<summary>
    ///Forwards a SurfaceHolder.Callback destroyed event to all registered SurfaceCallbackRelay listeners.
    ///</summary>
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the helper is built, so relays receive a helper holding a null holder.
        this.holder = null;
        this.surfaceValid = false;
        this.width = 0;
        this.height = 0;

        RegistrationHelper abholder =
                new RegistrationHelper(14, (SurfaceRenderViewWidget) widgetRef.get(), this.holder);

        // Notify every registered relay.
        Iterator it = listeners.keySet().iterator();
        Object key;
        while (it.hasNext()) {
            key = it.next();
            ((SurfaceCallbackRelay) key).onSurfaceDestroyed(abholder);
        }
    }
}
