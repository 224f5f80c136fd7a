/*
 * Single-method callback whose perform() takes no arguments and returns nothing.
 */
package app.error;

public interface Action {
    void perform();
}
