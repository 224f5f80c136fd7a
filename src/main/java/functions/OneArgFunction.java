/*
 * Contract for a one-argument function that returns an object.
 */
package functions;

public interface OneArgFunction extends app.result.FunctionBase {
    Object invoke(Object obj);
}
