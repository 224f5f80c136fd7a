/*
 * Connection callback that stores the bound music service in MusicUtils.service before forwarding
 * each event to an optional wrapped connection, so the wrapped callback can already use the static
 * field on connect. On disconnect it forwards first and clears the field afterwards.
 */
package app.dialog;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.cast.MusicServiceBinder;

import java.util.HashMap;

public final class ServiceConnectionWrapper
implements ServiceConnection {
    public final ServiceConnection wrapped;

    public ServiceConnectionWrapper(ServiceConnection serviceConnection) {
        this.wrapped = serviceConnection;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int mountCount;
        MusicUtils.service = MusicServiceBinder.asInterface(iBinder);
        try {
            // A mount count that differs from the stored one clears the shared cache under its own
            // lock and stores the new count; if the call fails, both stay untouched and the event
            // is still forwarded.
            mountCount = MusicUtils.service.getMediaMountCount();
            if (mountCount != MusicUtils.mediaMountCount) {
                // a new mount count makes the cached entries stale
                HashMap hashMap = MusicUtils.cache;
                synchronized (hashMap) {
                    hashMap.clear();
                }
                MusicUtils.mediaMountCount = mountCount;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        ServiceConnection serviceConnection = this.wrapped;
        if (serviceConnection != null) {
            serviceConnection.onServiceConnected(componentName, iBinder);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceConnection serviceConnection = this.wrapped;
        if (serviceConnection != null) {
            serviceConnection.onServiceDisconnected(componentName);
        }
        MusicUtils.service = null;
    }
}
