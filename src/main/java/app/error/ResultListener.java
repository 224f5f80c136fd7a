/*
 * Listener that is handed one ThrowingConstructor result through onResult().
 */
package app.error;

public interface ResultListener {
    void onResult(ThrowingConstructor result);
}
