package app.flow;

import app.coroutine.Continuation;
import app.coroutine.IntervalContinuation;
import app.job.TaskHandle;

public final class CollectDelegateContinuation extends IntervalContinuation {

    public FlowSource flow;

    public FlowEmitter emitter;

    public AtomicStateSlot slot;

    public TaskHandle job;

    public Object value;

    public Object result;

    public int label;

    public final FlowSource source;

    public CollectDelegateContinuation(FlowSource flowSource, Continuation continuation) {
        super(continuation);
        this.source = flowSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The resume path sets label's sign bit and re-enters the source's collect with a null
        // emitter and this frame.
        // Returns whatever collect returned, suspension marker or result.
        return this.source.collect(null, this);
    }
}
