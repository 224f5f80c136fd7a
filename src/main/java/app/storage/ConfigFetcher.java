/*
 * Loads and stores one config cache file through a shared instance per file name. getLoadTask
 * starts a load on the executor and reuses it while it is pending or has succeeded. getBlocking
 * returns a succeeded load at once or waits for one. updateCacheAndNotify runs a store and then a
 * follow-up step on the same executor.
 */
package app.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import events.ClickListener;
import fetch.LoadCallable;
import fetch.StoreCallable;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ConfigFetcher {

    public final CachedFile store;
    public final Executor executor;
    public Task cachedTask;


    /**
     * One ConfigFetcher per cache file name; the map is only touched under the class lock.
     */
    public static final HashMap instances = new HashMap();
    public static final androidx.arch.core.executor.a_2 directExecutor = new androidx.arch.core.executor.a_2(2);

    public static Object await2(Task task, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        ClickListener listener = new ClickListener();
        Executor executor = directExecutor;
        task.h(executor, listener);
        task.f(executor, listener);
        task.a(executor, listener);
        // The wait is fixed at 5 of the given unit, so getBlocking waits at most 5 seconds.
        if (!((CountDownLatch) listener.latch).await(5L, timeUnit)) {
            throw new TimeoutException("Task await timed out.");
        } else if (task.p()) {
            return task.m();
        } else {
            throw new ExecutionException(task.l());
        }
    }

    public ConfigFetcher(Executor executor, CachedFile configCacheFileClient) {
        this.executor = executor;
        this.store = configCacheFileClient;
        this.cachedTask = null;
    }

    public static synchronized ConfigFetcher getInstance(Executor executor, CachedFile configCacheFileClient) {
        ConfigFetcher fetcher;
        synchronized (ConfigFetcher.class) {
            String key = configCacheFileClient.fileName;
            // The first caller's executor is kept; later calls with the same file name get that
            // instance whatever executor they pass.
            if (!instances.containsKey(key)) {
                instances.put(key, new ConfigFetcher(executor, configCacheFileClient));
            }
            fetcher = (ConfigFetcher) instances.get(key);
        }
        return fetcher;
    }


    public final ConfigContainer getBlocking() {
        ConfigContainer container;
        synchronized (this) {
            Task task = this.cachedTask;
            if (task != null && task.p()) {
                return (ConfigContainer) this.cachedTask.m();
            }
            container = null;
        }
        // A failed, interrupted or timed-out load yields null instead of an exception.
        try {
            container = (ConfigContainer) await2(getLoadTask(), TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException unused) {
        }
        return container;
    }

    public final synchronized Task getLoadTask() {
        Task task = this.cachedTask;
        // A new load starts only when none exists or the previous one ended without success, so a
        // pending load is shared and a failed one is retried.
        if (task == null || (task.o() && !this.cachedTask.p())) {
            Executor executor = this.executor;
            CachedFile file = this.store;
            Objects.requireNonNull(file);
            this.cachedTask = Tasks.c(executor, new LoadCallable(1, file));
        }
        return this.cachedTask;
    }

    public final Task updateCacheAndNotify(ConfigContainer container) {
        return Tasks.c(this.executor, new StoreCallable(1, this, container)).q(this.executor, new androidx.privacysandbox.ads.adservices.java.internal.a_2(2, this, container));
    }

}
