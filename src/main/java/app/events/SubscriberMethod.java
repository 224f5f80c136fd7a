/*
 * Describes one subscriber method with its event type, thread mode, priority and sticky flag.
 * Equality is defined by a signature string that is built lazily.
 */
package app.events;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public final class SubscriberMethod {
    public final Class eventType;
    public final Method method;
    public String methodString;
    public final int priority;
    public final ThreadMode threadMode;
    public final boolean sticky;

    public SubscriberMethod(Method m, Class eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = m;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Built once and synchronized, so concurrent callers see a single string; for method onEvent
     * in class a.B taking a.E it is "a.B#onEvent(a.E".
     */
    public final synchronized void initMethodString() {
        if (this.methodString == null) {
            this.methodString = new StringBuilder(64).append(this.method.getDeclaringClass().getName()).append('#').append(this.method.getName()).append('(').append(this.eventType.getName()).toString();
        }
    }

    /**
     * Two instances are equal when their signature strings match, so separate Method objects with
     * the same declaring class, name and event type compare equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof SubscriberMethod) {
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.initMethodString();
            return this.methodString.equals(otherSubscriberMethod.methodString);
        }
        return false;
    }

    /**
     * Uses the Method's hash, which depends on the declaring class and name and so agrees for
     * instances that are equal.
     */
    @Override
    public final int hashCode() {
        return this.method.hashCode();
    }
}
