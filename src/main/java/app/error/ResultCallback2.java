/*
 * Callback that receives one ThrowingConstructor result through deliver().
 */
package app.error;

public interface ResultCallback2 {
    void deliver(ThrowingConstructor result);
}
