/*
 * The four access levels a callable reports through getVisibility.
 */
package reflect.model;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    Visibility() {
    }
}
