/*
 * Holds the executor and the main-thread Handler that background tasks share, both built in the
 * static block before INSTANCE is set; the fixed pool runs at most four tasks at once and queues
 * the rest.
 */
package app.background;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher {
    public static final TaskDispatcher INSTANCE;
    public Handler mainHandler;
    public ExecutorService executor;

    static {
        TaskDispatcher taskDispatcher = new TaskDispatcher();
        taskDispatcher.executor = Executors.newFixedThreadPool(4);
        taskDispatcher.mainHandler = new Handler(Looper.getMainLooper());
        INSTANCE = taskDispatcher;
    }
}
