/*
 * Resume frame for SourceFlow.subscribe. invokeSuspend saves the resumed value, sets label's sign
 * bit, and calls subscribe again with a null first argument and this frame, returning its result.
 */
package app.flow;

import app.channel.FlowState;
import app.coroutine.IntervalContinuation;

public final class FlowSourceContinuation extends IntervalContinuation {
    public Object result;

    public int label;

    public FlowState state;

    public final SourceFlow source;


    public FlowSourceContinuation(SourceFlow source, IntervalContinuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.subscribe(null, this);
    }
}
