/*
 * Caches the first value a delegate Provider produces and returns it on every later get, so each
 * ScopedProvider creates its dependency once. get uses double-checked locking over the volatile
 * instance field, with UNINITIALIZED as the empty marker, so a null result is cached as well. Once
 * the value is stored, the delegate reference is dropped.
 */
package app.di.provider;

import r1.Factory;

public final class ScopedProvider implements Factory, r.Lazy, Provider {

    public static final Object UNINITIALIZED = new Object();

    public volatile Provider delegate;
    public volatile Object instance = UNINITIALIZED;

    public ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Factory wrap(Provider delegate) {
        if (delegate instanceof ScopedProvider) {
            // An already scoped provider is returned as is rather than wrapped a second time.
            return delegate;
        }

        return new ScopedProvider(delegate);
    }

    @Override
    public final Object get() {
        // double-checked locking so the delegate is asked at most once
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // A delegate that re-enters this get on the same thread can store a value
                    // first, since the lock is reentrant; a different outer result then throws
                    // rather than being silently replaced.
                    Object currentInstance = instance;
                    if (currentInstance != UNINITIALIZED && currentInstance != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + currentInstance
                                        + " & "
                                        + result
                                        + ". This is likely due to a "
                                        + "circular dependency.");
                    }
                    instance = result;
                    // The delegate is released once its value is cached, since it is never asked
                    // again.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
