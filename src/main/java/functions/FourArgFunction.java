/*
 * Contract for a function taking four objects and returning an object.
 */
package functions;

public interface FourArgFunction extends app.result.FunctionBase {
    Object invoke(Object obj, Object obj2, Object obj3, Object obj4);
}
