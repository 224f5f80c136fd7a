/*
 * getThrowable returns the exception held by a Failure value, and null for any other value,
 * including null.
 */
package app.result;

import java.io.Serializable;

public abstract class Result2 implements Serializable {

	public static final Throwable getThrowable(Object value) {
		return value instanceof Failure ? ((Failure) value).exception : null;
	}
}
