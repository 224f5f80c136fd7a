/*
 * Accepts one value under the caller's continuation, returning an Object.
 */
package app.flow;

import app.coroutine.Continuation;

public interface FlowEmitter {
    Object emit(Object value, Continuation continuation);
}
