/*
 * Receives a task's outcome: a Throwable on failure, nothing on success.
 */
package concurrent.callback;

public interface ResultCallback2 {
    void onFailure(Throwable th);

    void onSuccess();
}
