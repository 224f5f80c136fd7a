/*
 * A continuation that accepts a parent only if the parent has the empty coroutine context,
 * throwing IllegalArgumentException otherwise. A null parent is allowed, and getContext always
 * returns the empty context.
 */
package app.coroutine;

import app.coroutine.context.Continuation;
import app.coroutine.context.CoroutineContext;
import app.coroutine.context.EmptyCoroutineContext;

public abstract class RestrictedSuspendingContinuation extends SuspendingContinuation {

    public RestrictedSuspendingContinuation(Continuation c) {
        super(c);
        if (c != null) {
            if (c.getContext() != EmptyCoroutineContext.INSTANCE) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
            }
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
