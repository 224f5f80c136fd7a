/*
 * Keeps up to four VolumeController instances for reuse, guarding the shared array by locking on
 * it. recycle empties an instance and returns what its queue held; obtainPlayer hands back a
 * pooled instance or a new one.
 */
package app.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaPlayerPool {
    public static final ConcurrentHashMap eventTypesCache = new ConcurrentHashMap();
    public static final VolumeController[] pool = new VolumeController[4];

    /**
     * Only instances from the no-arg VolumeController constructor fit here, since their fields are
     * cast to a list, maps and a builder.
     */
    public static ArrayList recycle(VolumeController volumeController) {
        // The queue is copied before it is cleared, so the caller gets the collected items while
        // the instance goes back empty.
        ArrayList list = new ArrayList((ArrayList) volumeController.eventQueue);
        ((ArrayList) volumeController.eventQueue).clear();
        ((HashMap) volumeController.methodsByEventType).clear();
        ((HashMap) volumeController.classesInternal).clear();
        ((StringBuilder) volumeController.stringBuilder).setLength(0);
        volumeController.owner = null;
        volumeController.active = false;
        // A full pool drops the instance instead of growing.
        synchronized (pool) {
            for (int i = 0; i < 4; i++) {
                if (pool[i] == null) {
                    pool[i] = volumeController;
                    break;
                }
            }
        }
        return list;
    }

    public static VolumeController obtainPlayer() {
        synchronized (pool) {
            // The first filled slot is taken and nulled under the lock, so no two callers get the
            // same instance; an empty pool creates a new one.
            for (int i = 0; i < 4; i++) {
                VolumeController player = pool[i];
                if (player != null) {
                    VolumeController pendingPostQueue = player;
                    pool[i] = null;
                    return pendingPostQueue;
                }
            }
        }
        return new VolumeController();
    }
}
