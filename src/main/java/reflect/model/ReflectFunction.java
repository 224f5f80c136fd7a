/*
 * Function view of a callable that adds external, infix, inline and operator flags and redeclares
 * isSuspend.
 */
package reflect.model;

import core.FunctionMarker;

public interface ReflectFunction extends Callable, FunctionMarker {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override // reflect.model.Callable
    boolean isSuspend();
}
