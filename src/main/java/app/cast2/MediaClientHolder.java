/*
 * Holds the remote media client, which is set when a session connects, and loads queues onto it;
 * with no client, loadQueue does nothing.
 */
package app.cast2;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MediaClientHolder {
     public RemoteMediaClient remoteClient;// set by event
     public CastManager manager;// set once

    public final void loadQueue(MediaQueueItem[] queueItems, int start) {
        try {
            RemoteMediaClient remoteClient = this.remoteClient;
            if (remoteClient == null)
                return;

            // Registered before queueLoad so that the first status update from this load opens the
            // expanded controls.
            remoteClient.registerCallback(new ExpandedControlsOpener(this));
            remoteClient.queueLoad(queueItems, start, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
