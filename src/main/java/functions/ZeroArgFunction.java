/*
 * Contract for a no-argument function that returns an object.
 */
package functions;

public interface ZeroArgFunction extends app.result.FunctionBase {
    Object invoke();
}
