/*
 * Contract for a two-argument function that returns an object.
 */
package functions;

public interface TwoArgFunction extends app.result.FunctionBase {
    Object invoke(Object obj, Object obj2);
}
