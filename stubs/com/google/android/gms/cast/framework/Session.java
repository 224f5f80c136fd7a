// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.Session.
package com.google.android.gms.cast.framework;

public abstract class Session {
    public boolean isConnected() {
        return false;
    }
}
