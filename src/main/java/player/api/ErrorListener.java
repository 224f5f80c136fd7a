/*
 * Error callback that takes two int codes and returns a boolean.
 */
package player.api;

public interface ErrorListener {
    boolean onError(int extra, int detail);
}
