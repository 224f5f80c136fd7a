/*
 * Member type combining the declaration and annotated views into one interface.
 */
package reflect.model;

public interface Member extends Declaration, Annotated {
}
