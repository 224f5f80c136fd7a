/*
 * Callback interface that hands a ThrowingConstructor to whatever implements accept.
 */
package app.error;

public interface ErrorListener {
	void accept(ThrowingConstructor constructor);
}
