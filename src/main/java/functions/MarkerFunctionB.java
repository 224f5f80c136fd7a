/*
 * Empty FunctionBase subtype that adds no methods of its own.
 */
package functions;

public interface MarkerFunctionB extends app.result.FunctionBase {
}
