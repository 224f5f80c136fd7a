/*
 * Slot with an atomically updatable _state. STATE_UPDATER finds the field by name, so it must stay
 * volatile and named "_state".
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.flow.internal.SlotBase;

public final class AtomicStateSlot extends SlotBase {

    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(AtomicStateSlot.class, Object.class, "_state");

    private volatile Object _state;
}
