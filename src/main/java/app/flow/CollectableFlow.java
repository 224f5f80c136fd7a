/*
 * Collects into the given emitter under the caller's continuation, returning an Object.
 */
package app.flow;

import app.coroutine.Continuation;

public interface CollectableFlow {
    Object collect(FlowEmitter emitter, Continuation continuation);
}
