package app.error;

import com.google.gson.internal.m_2;

public final class ThrowingConstructor implements m_2 {
	public final String message;

	public ThrowingConstructor(int type, String message) {
		this.message = message;
	}

	@Override
	public Object k() {
		// Every call throws, so any factory built from this never produces an instance.
		throw new com.google.gson.d(this.message);
	}

	public ThrowingConstructor(String str) {
		this.message = str;
	}
}
