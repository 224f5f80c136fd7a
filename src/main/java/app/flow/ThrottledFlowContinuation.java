/*
 * Resume frame for ChannelFlows.emitAll, with fields for the emitter, flow, buffer and consume
 * flag. invokeSuspend saves the resumed value, sets label's sign bit, and re-enters emitAll with
 * nulls, false and this frame.
 */
package app.flow;

import app.channel.BufferSlot;
import app.channel.FlowBuffer;
import app.coroutine.Continuation;
import app.coroutine.IntervalContinuation;

public final class ThrottledFlowContinuation extends IntervalContinuation {
    public Object result;

    public int label;

    public FlowEmitter emitter;

    public FlowBuffer flow;

    public BufferSlot buffer;

    public boolean consume;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ChannelFlows.emitAll(null, null, false, this);
    }


    public ThrottledFlowContinuation(Continuation continuation) {
        super(continuation);
    }
}
