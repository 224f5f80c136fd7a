/*
 * Keeps a CastManager in step with its activity's lifecycle. On resume it compares the Cast
 * framework's current session with the one the manager last saw, reports connects and disconnects,
 * then registers the manager's updateTask as a session manager listener. On pause it removes that
 * listener, so the listener is attached only while the activity is in the foreground. On destroy
 * it unregisters itself and the state listener. Each callback acts only when the event is for
 * manager.activity, compared by identity.
 */
package app.cast2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.Iterator;

public final class CastLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared with the manager: its activity, session and listeners are read and written here.
     */
    public final CastManager manager;


    public CastLifecycleCallbacks(CastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        try {
            // Other activities of the application fire these callbacks too, and only the manager's
            // own activity counts.
            if (manager.activity == activity) {


                try {
                    CastSession session2 = CastContext.getSharedInstance(manager.activity)
                            .getSessionManager().getCurrentCastSession();

                    //previous session
                    CastSession session = manager.session;

                    // No old session and a current one means connected. An old one and no current
                    // one means ended. Two different sessions means a new connection. An unchanged
                    // session does nothing.
                    if (session == null) {
                        if (session2 != null)
                            manager.onSessionConnected(session2);
                    } else {
                        //previous session was connected

                        if (session2 == null) {
                            // session disconnected

                            manager.session = null;


                            //notify listeners
                            ArrayList list = manager.listeners;
                            // The session is cleared before listeners run, so isConnected already
                            // returns false inside onSessionEnded.
                            if (list != null) {
                                Iterator iter = list.iterator();
                                while (iter.hasNext()) {
                                    CastSessionListener listener = (CastSessionListener) iter.next();
                                    listener.onSessionEnded();
                                }
                            }

                        } else if (session2 != session) {
                            manager.onSessionConnected(session2);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Registered on every resume and removed in onActivityPaused, so the two calls
                // must stay paired.
                try {
                    CastContext.getSharedInstance(manager.activity)
                            .getSessionManager().addSessionManagerListener(manager.updateTask, CastSession.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (manager.activity == activity) {
            try {
                CastContext.getSharedInstance(manager.activity)
                        .getSessionManager().removeSessionManagerListener(manager.updateTask, CastSession.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        try {
            if (manager.activity == activity) {
                // Unregisters itself and the cast state listener, so a manager serves a single
                // activity lifetime.
                activity.getApplication()
                        .unregisterActivityLifecycleCallbacks(this);
                CastContext.getSharedInstance(activity).removeCastStateListener(manager.stateListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
