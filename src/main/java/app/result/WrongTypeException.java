/*
 * ClassCastException subtype carrying only a message, so handlers for ClassCastException also
 * catch it.
 */
package app.result;

public final class WrongTypeException extends ClassCastException {

	public WrongTypeException(String message) {
		super(message);
	}
}
