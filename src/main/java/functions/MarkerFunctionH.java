/*
 * Another memberless FunctionBase subtype that declares nothing to implement.
 */
package functions;

public interface MarkerFunctionH extends app.result.FunctionBase {
}
