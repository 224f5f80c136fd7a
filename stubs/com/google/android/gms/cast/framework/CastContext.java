// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.CastContext, one per application.
// It finds no cast device by itself (no network discovery here): the cast state stays "no devices available"
// until the host's own call addStandInDevice puts one stand-in TV in reach (a phone near a TV). Then the state
// says so, and its session manager can start a session on that TV.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;

public final class CastContext {
    private static CastContext instance;
    public final Context appContext;
    public final SessionManager sessionManager = new SessionManager(this);
    public final ArrayList<CastStateListener> castStateListeners = new ArrayList<>();
    /** The name of the one stand-in TV in reach, or null while there is none. */
    public String deviceName;

    CastContext(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gives a new instance here, dropping listeners, session
        // and device; the real shared instance stays one per process.
        if (instance == null || instance.appContext != app) instance = new CastContext(app);
        return instance;
    }

    /** The host's part: a TV called name comes in reach of the phone; the cast state listeners hear of it. */
    public static void addStandInDevice(Context context, String name) {
        CastContext castContext = getSharedInstance(context);
        castContext.deviceName = name;
        castContext.castStateChanged();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        if (deviceName == null) return CastState.NO_DEVICES_AVAILABLE;
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) return CastState.NOT_CONNECTED;
        return session.isConnected() ? CastState.CONNECTED : CastState.CONNECTING;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void castStateChanged() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
