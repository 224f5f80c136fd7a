// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.Session: connected from the
// session manager's start of it to its end.
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
