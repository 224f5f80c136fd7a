/*
 * Reusable queue node that pairs an event with its subscription and is drawn from a shared free
 * list.
 */
package app.events;

import java.util.ArrayList;

public final class PendingPost {
    public static final ArrayList pool = new ArrayList();
    public Object event;
    public PendingPost next;
    public Subscription subscription;

    /**
     * Takes the last pooled node under the pool's lock and resets next, so a reused node carries
     * no stale link; an empty pool creates a new node.
     */
    public static PendingPost obtain(Subscription subscription, Object event) {
        ArrayList list = pool;
        synchronized (list) {
            int size = list.size();
            if (size > 0) {
                PendingPost pendingPost = (PendingPost) list.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        PendingPost newPost = new PendingPost();
        newPost.event = event;
        newPost.subscription = subscription;
        return newPost;
    }
}
