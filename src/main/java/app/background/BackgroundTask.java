/*
 * Base for work done off the main thread: execute runs onPreExecute on the caller's thread, then
 * queues doInBackground on TaskDispatcher's pool, and the result is posted to onResult on the main
 * thread. status is 1 when new, 2 while running and 3 when finished.
 */
package app.background;

import java.util.concurrent.Executor;

public abstract class BackgroundTask {
    public int status;
    public boolean started;

    public BackgroundTask() {
        this.status = 1;
        this.started = false;
    }

    public final void execute(Object... params) {
        Executor executor = TaskDispatcher.INSTANCE.executor;
        this.onPreExecute();
        executor.execute(new BackgroundTaskRunnable(this, params, 0));
    }

    // started is the cancel flag: owners set it to stop or replace the task.
    public boolean isCancelled() {
        return started;
    }

    public abstract Object doInBackground(Object... params);

    public void onProgressUpdate(Object... values) {}

    public void onPreExecute() {}

    public void onResult(Object result) {}
}
