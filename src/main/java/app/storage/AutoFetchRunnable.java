/*
 * Starts one auto-fetch attempt: under the fetcher's lock it requests a fetch and the
 * activated-config load, then chains AutoFetchContinuation after both with one attempt fewer.
 */
package app.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ScheduledExecutorService;

public final class AutoFetchRunnable implements Runnable {
    public final RealtimeFetcher fetcher;

    public final int attempts;

    public final long targetVersion;

    public AutoFetchRunnable(RealtimeFetcher realtimeFetcher, int i, long j) {
        this.fetcher = realtimeFetcher;
        this.attempts = i;
        this.targetVersion = j;
    }

    @Override
    public final void run() {
        Task task;
        RealtimeFetcher realtimeFetcher = this.fetcher;
        int i = this.attempts;
        long j = this.targetVersion;
        synchronized (realtimeFetcher) {
            // As attempts count down, the value passed to fetch rises. Example: attempts 3 gives
            // remaining 2 and fetch(1); attempts 1 gives remaining 0 and fetch(3).
            int remaining = i - 1;
            Task fetchTask = ((ConfigFetchHandler) realtimeFetcher.fetchHandler).fetch(3 - remaining);
            task = ((ConfigFetcher) realtimeFetcher.activatedCache).getLoadTask();
           Tasks.f(fetchTask, task).k((ScheduledExecutorService) realtimeFetcher.scheduledExecutor, new AutoFetchContinuation(realtimeFetcher, fetchTask, task, j, remaining));
        }
    }
}
