// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.SessionManager: it keeps the
// listeners the app registers and the current session. startSession is what the route chooser does when the user
// picks the stand-in TV (there is no chooser dialog here: the host calls it); the listeners hear the session
// start, and hear it end on endCurrentSession.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;

public final class SessionManager {
    public final CastContext castContext;
    public final ArrayList<SessionManagerListener<?>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    /**
     * sessionClass is ignored, so every listener hears every session; the real manager calls a
     * listener only for sessions of the class it was added with.
     */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** The route chooser's pick of the stand-in TV: a cast session starts on it and connects. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void startSession() {
        if (castContext.deviceName == null) throw new IllegalStateException("no cast device in reach");
        CastSession session = new CastSession();
        currentSession = session;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
        castContext.castStateChanged();
        session.connected = true;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, session.sessionId);
        castContext.castStateChanged();
    }

    /** Ends the current session; stopCasting also stops the media on the TV. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnding(session);
        if (stopCasting) session.remoteMediaClient.stop();
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnded(session, 0);
        castContext.castStateChanged();
    }
}
