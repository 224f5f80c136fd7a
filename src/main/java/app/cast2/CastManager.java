/*
 * Wraps Google Cast for one activity. create returns a working manager when Play Services is
 * available and a NoOpCastManager whose calls do nothing when it is not, or null if the check
 * throws. The working constructor links a MediaClientHolder back to the manager and registers
 * CastLifecycleCallbacks and a cast state listener. Those callbacks later feed onSessionConnected,
 * which stores the session and its remote media client and tells each listener. addCastButton puts
 * the route button and its intro overlay into a menu.
 */
package app.cast2;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Iterator;

import app.control.CallbackRouter;

import app.licenses.AdsHandle;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;

public class CastManager {

    public CastSession session;// set by event
    public IntroductoryOverlay introOverlay;
    /**
     * Holds CastSessionListener objects. addListener does not check for duplicates, so a listener
     * added twice is notified twice.
     */
    public final ArrayList listeners = new ArrayList<>();
    public Activity activity; // set once
    public MediaClientHolder mediaHolder;// set once
    public AdsHandle updateTask; // set once
    public CallbackRouter stateListener; // set once, removed when the activity is destroyed

    public CastManager() {
    }

    /**
     * Registers lifecycle callbacks and a Cast state listener; call it on the main thread.
     */
    public CastManager(@NonNull ActivityPermissionAdsWithEventBus activity) {
        this();
        this.activity = activity;

        // Handed to the session manager as its listener while the activity is resumed.
        updateTask = new AdsHandle(11, this);

        mediaHolder = new MediaClientHolder();
        mediaHolder.manager= this;

        //
        activity.getApplication()
                .registerActivityLifecycleCallbacks(new CastLifecycleCallbacks(this));

        // stateListener stays null when no CastContext is returned.
        CastContext link = CastContext.getSharedInstance(activity);
        if (link != null) {
            stateListener = new CallbackRouter(9, this);

            // register a cast state listener
            link.addCastStateListener(stateListener);
        }
    }

    public static CastManager create(@NonNull ActivityPermissionAdsWithEventBus activity) {
        try {
            // An availability result of 0 is the success code, and any other result gets the no-op
            // manager.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                return new CastManager(activity);
            }

            NoOpCastManager manager = new NoOpCastManager();
            manager.nullHolder = new NullMediaClientHolder();
            return manager;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void addListener(CastSessionListener listener) {
        listeners.add(listener);
    }

    public MediaClientHolder getMediaHolder() {
        return mediaHolder;
    }

    /**
     * Needs a remembered session that still reports itself connected; a stored but disconnected
     * session gives false.
     */
    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public void addCastButton(@NonNull ActivityPermissionAdsWithEventBus activity, @NonNull Menu menu) {
        try {
            activity.getMenuInflater()
                    .inflate(R.menu.casty_discovery, menu);

            if (this.activity != null) {
                CastButtonFactory.setUpMediaRouteButton(this.activity, menu, R.id.casty_media_route_menu_item);
            }
            introOverlay = createIntroOverlay(menu.findItem(R.id.casty_media_route_menu_item));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The remote client is replaced before listeners are told, so a listener's onConnected can
     * load media through the holder straight away.
     */
    public final void onSessionConnected(CastSession link) {

        this.session = link;
        //
        mediaHolder.remoteClient = link.getRemoteMediaClient();
        //notify listeners
        ArrayList list = listeners;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                CastSessionListener listener = (CastSessionListener) iter.next();
                listener.onConnected();
            }
        }
    }

    public final IntroductoryOverlay createIntroOverlay(MenuItem item) {
        // title text, overlay colour, shown a single time
        return new IntroductoryOverlay.Builder(activity, item)
                .setTitleText(activity.getResources().getString(R.string.intro_cast))
                .setOverlayColor(activity.getResources().getColor(android.R.color.holo_green_dark))
                .setSingleTime()
                .build();
    }
}
