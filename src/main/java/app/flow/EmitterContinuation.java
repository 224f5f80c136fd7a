/*
 * Resume frame for EmitterFlow.emit. invokeSuspend stores the resumed value, sets label's sign
 * bit, and re-enters emit with a null value and this frame, returning whatever emit returns.
 */
package app.flow;

import app.coroutine.Continuation;
import app.coroutine.IntervalContinuation;

public final class EmitterContinuation extends IntervalContinuation {
    public Object result;

    public int label;


    public final EmitterFlow emitter;

    public EmitterContinuation(EmitterFlow emitter, Continuation continuation) {
        super(continuation);
        this.emitter = emitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
