/*
 * FunctionBase subtype with no members, used only as a type.
 */
package functions;

public interface MarkerFunctionE extends app.result.FunctionBase {
}
