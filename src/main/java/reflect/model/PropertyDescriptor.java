/*
 * Callable property view that adds the const and lateinit modifier flags.
 */
package reflect.model;

public interface PropertyDescriptor extends Callable {
    boolean isConst();

    boolean isLateinit();
}
