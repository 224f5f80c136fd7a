/*
 * Annotated type model, returned by a callable as its return type.
 */
package reflect.model;

public interface ReflectType extends Annotated {
}
