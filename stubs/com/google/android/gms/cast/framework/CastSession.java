// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.CastSession. No session is ever
// made here (there is no cast device), so this only gives the app's session code its type.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastSession extends Session {
    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
