/*
 * Value object for a subscriber failure: it keeps the event being delivered and the subscriber
 * receiving it, both fixed at construction.
 */
package app.events;

import android.content.ComponentCallbacks;

public final class SubscriberExceptionEvent {
    public final Object causingEvent;
    public final ComponentCallbacks causingSubscriber;

    public SubscriberExceptionEvent(Throwable t, Object causingEvent, ComponentCallbacks causingSubscriber) {
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }
}
