/*
 * Marks a simple function taking no arguments, returned as a property's getter.
 */
package reflect.model;

import functions.ZeroArgFunction;

public interface AccessorFunction extends SimpleFunction, ZeroArgFunction {
}
