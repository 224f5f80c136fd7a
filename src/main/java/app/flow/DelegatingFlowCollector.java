package app.flow;

import app.coroutine.Continuation;

public final class DelegatingFlowCollector implements FlowCollectorBase, CollectableFlow {

    public final FlowCollectorEmitter delegate;

    public DelegatingFlowCollector(FlowCollectorEmitter flowCollectorEmitter) {
        this.delegate = flowCollectorEmitter;
    }

    /**
     * The delegate must also be a FlowSource, or the cast throws ClassCastException.
     */
    @Override
    public final Object collect(FlowEmitter flowCollector, Continuation continuation) {
        // Returns the result of the delegate's collect, which may or may not be COROUTINE_SUSPENDED.
        return ((FlowSource) this.delegate).collect(flowCollector, continuation);
    }
}
