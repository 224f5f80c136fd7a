package app.cast2;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.zzab;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.cast.zzas;
import com.google.android.gms.internal.cast.zzml;
import com.google.android.gms.internal.cast.zzp;

import java.util.ArrayList;
import java.util.Iterator;

import app.control.CallbackRouter;

import ads.AdsHandle;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;

/**
 * Holds the Cast session for one activity and tells listeners when it changes; made through
 * create().
 */
public class CastManager {

    public CastSession session;// set by event
    public zzas introOverlay;
    public final ArrayList listeners = new ArrayList<>();
    public Activity activity; // set once
    public MediaClientHolder mediaHolder;// set once
    public AdsHandle updateTask; // set once

    public CastManager() {
    }

    /**
     * Registers lifecycle callbacks and a Cast state listener; the Preconditions checks mean this
     * runs on the main thread.
     */
    public CastManager(@NonNull ActivityPermissionAdsWithEventBus activity) {
        this();
        this.activity = activity;

        updateTask = new AdsHandle(11, this);

        mediaHolder = new MediaClientHolder();
        mediaHolder.manager= this;

        //
        activity.getApplication()
                .registerActivityLifecycleCallbacks(new CastLifecycleCallbacks(this));

        Logger logger = CastContext.l;
        Preconditions.d("Must be called from the main thread.");

        CastContext link = CastContext.n;
        // If no CastContext exists yet, no state listener is added; the resume check in
        // CastLifecycleCallbacks still picks up sessions.
        if (link != null) {
            CallbackRouter binder = new CallbackRouter(9, this);

            Preconditions.d("Must be called from the main thread.");

            // register a cast state listener
            SessionManager sessionManager = link.c;
            try {
                sessionManager.a.g2(new zzab(binder));
            } catch (RemoteException ex) {
                SessionManager.c.b("Unable to call %s on %s.", "addCastStateListener", "zzay");
            }
        }
    }

    /**
     * Returns a NoOpCastManager when Play Services are not available (result other than 0), and
     * null if the check throws, so callers must handle null.
     */
    public static CastManager create(@NonNull ActivityPermissionAdsWithEventBus activity) {
        try {
            if (GoogleApiAvailability.d.c(activity, GoogleApiAvailabilityLight.a) == 0) {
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

    public boolean isConnected() {
        return session != null && session.c();
    }

    public void addCastButton(@NonNull ActivityPermissionAdsWithEventBus activity, @NonNull Menu menu) {
        try {
            activity.getMenuInflater()
                    .inflate(R.menu.casty_discovery, menu);

            if (this.activity != null) {
                CastButtonFactory.a(this.activity, menu);
            }
            // The overlay is built even when this.activity is null.
            introOverlay = createIntroOverlay(menu.findItem(R.id.casty_media_route_menu_item));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the session and its media client before listeners run, so onConnected can load media
     * at once.
     */
    public final void onSessionConnected(CastSession link) {

        this.session = link;
        //
        mediaHolder.remoteClient = link.j();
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

    /**
     * The overlay shows the intro text on a green background and only once.
     */
    public final zzas createIntroOverlay(MenuItem item) {

        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, item);
        // title text, overlay colour, shown a single time
        Context context = builder.a;
        builder.d = context.getResources().getString(R.string.intro_cast);
        builder.c = context.getResources().getColor(android.R.color.holo_green_dark);
        builder.e = true;
        zzp.a(zzml.INSTRUCTIONS_VIEW);
        return new zzas(builder);
    }
}
