/*
 * Property descriptor read from a given receiver object, also usable as a one-argument function.
 */
package reflect.model;

import functions.OneArgFunction;

public interface ObjectProperty extends PropertyDescriptor, OneArgFunction {

    Object get(Object obj);
}
