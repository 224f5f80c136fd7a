/*
 * Provider that hands back the single object it was constructed with on every get call.
 */
package app.di.provider;

public final class InstanceFactory implements Provider, r.Lazy {
    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override public final Object get() {
        return this.instance;
    }
}
