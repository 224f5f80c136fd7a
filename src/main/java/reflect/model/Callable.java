/*
 * Describes an invocable declaration: its parameters, return type, type parameters, visibility and
 * modifiers, invoked positionally via call or by a map via callBy.
 */
package reflect.model;

import java.util.List;
import java.util.Map;

public interface Callable extends Annotated {

    List getParameters();

    ReflectType getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

    Object call(Object... obj);

    Object callBy(Map map);
}
