// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.SessionManager: it keeps the
// listeners, but with no cast device no session ever starts, so there is no current session.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;

public final class SessionManager {
    public final ArrayList<SessionManagerListener<?>> listeners = new ArrayList<>();

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public void endCurrentSession(boolean stopCasting) {
    }
}
