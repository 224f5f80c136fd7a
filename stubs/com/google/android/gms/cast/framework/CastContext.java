// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.CastContext. There is no cast
// device here: the cast state stays "no devices available" and a session never starts.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;

public final class CastContext {
    private static CastContext instance;
    public final SessionManager sessionManager = new SessionManager();
    public final ArrayList<CastStateListener> castStateListeners = new ArrayList<>();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }
}
