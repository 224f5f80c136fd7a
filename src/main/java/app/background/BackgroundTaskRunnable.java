package app.background;

public final class BackgroundTaskRunnable implements Runnable {
    public final int mode;
    public final BackgroundTask task;
    public final Object[] args;

    public BackgroundTaskRunnable(BackgroundTask task, Object[] args, int mode) {
        this.mode = mode;
        this.task = task;
        this.args = args;
    }

    @Override
    public final void run() {
        // mode 0 runs the task, any other mode delivers progress values
        switch (this.mode) {
            // Runs on a pool thread; status goes 2 while working and 3 once done or failed, and
            // the outcome is posted to the main looper.
            case 0: {
                Object[] args = this.args;
                BackgroundTask task = this.task;
                try {
                    task.status = 2;
                    Object result = task.doInBackground(args);
                    task.status = 3;
                    // onResult itself checks started, so a cancelled task still clears its spinner.
                    TaskDispatcher.INSTANCE.mainHandler.post(() -> task.onResult(result));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Status is set to 3 on failure as well, so a failed task never stays at 2.
                    task.status = 3;
                    // The failure is rethrown on the main thread, as an uncaught error of the task.
                    TaskDispatcher.INSTANCE.mainHandler.post(() -> {
                        throw new RuntimeException(exception);
                    });
                }
                return;
            }
            default: {
                // Any nonzero mode calls onProgressUpdate on whatever thread runs this runnable.
                Object[] args = this.args;
                this.task.onProgressUpdate(args);
            }
        }
    }
}
