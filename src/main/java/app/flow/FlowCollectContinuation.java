/*
 * Resume frame for collect on an AdsHandle collector, with a slot field alongside result and
 * label. invokeSuspend stores the resumed value, sets label's sign bit, and re-enters collect with
 * a null emitter and this frame, returning its result.
 */
package app.flow;

import app.coroutine.Continuation;
import app.coroutine.IntervalContinuation;
import app.flow.internal.FlowSlot;
import app.licenses.AdsHandle;

public final class FlowCollectContinuation extends IntervalContinuation {
    public Object result;

    public int label;

    public FlowSlot slot;

    public final AdsHandle collector;


    public FlowCollectContinuation(AdsHandle collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.collect(null, this);
    }
}
