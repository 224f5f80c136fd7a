/*
 * A Gson object constructor that never builds anything: every call to construct throws a
 * JsonIOException carrying the message stored when it was created.
 */
package app.error;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

public final class ThrowingConstructor implements ObjectConstructor {
	public final String message;

	public ThrowingConstructor(int type, String message) {
		this.message = message;
	}

	@Override
	public Object construct() {
		throw new JsonIOException(this.message);
	}

	public ThrowingConstructor(String str) {
		this.message = str;
	}
}
