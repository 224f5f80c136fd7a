/*
 * Property read without a receiver, also exposing its delegate and its getter function.
 */
package reflect.model;

import functions.ZeroArgFunction;

public interface Property extends PropertyDescriptor, ZeroArgFunction {

    Object get();

    Object getDelegate();

    AccessorFunction getGetter();
}
