// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.CastSession: a session with the
// stand-in TV, made by SessionManager.startSession. While it is connected it hands out the TV's player.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.UUID;

public final class CastSession extends Session {
    public final String sessionId = UUID.randomUUID().toString();
    final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
