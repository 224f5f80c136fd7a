/*
 * Plain function view with no members beyond those of ReflectFunction.
 */
package reflect.model;

public interface SimpleFunction extends ReflectFunction {
}
