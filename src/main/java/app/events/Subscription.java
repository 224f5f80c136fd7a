/*
 * Binds a subscriber object to one of its methods. active starts true and is volatile, so a change
 * made on one thread is seen by the delivering threads.
 */
package app.events;

import android.content.ComponentCallbacks;

public final class Subscription {
    public final ComponentCallbacks callbacks;
    public final SubscriberMethod method;
    public volatile boolean active;

    public Subscription(ComponentCallbacks callbacks, SubscriberMethod method) {
        this.callbacks = callbacks;
        this.method = method;
        this.active = true;
    }

    /**
     * Equal only for the same subscriber instance, compared by identity, combined with an equal
     * method.
     */
    @Override
    public final boolean equals(Object other) {
        return (other instanceof Subscription) && this.callbacks == ((Subscription) other).callbacks && this.method.equals(((Subscription) other).method);
    }

    /**
     * Reads the method's signature string, so initMethodString must already have run on that
     * method.
     */
    @Override
    public final int hashCode() {
        return this.callbacks.hashCode() + this.method.methodString.hashCode();
    }
}
