// Stands in for the Google Cast SDK class com.google.android.gms.cast.framework.SessionProvider.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
