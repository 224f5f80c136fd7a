/*
 * Thread-local holder whose per-thread value is a new java.util.Random for tag 0 and a
 * ThreadLocalRandomSource for any other tag.
 */
package app.random;

import app.common.ThreadLocalRandomSource;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {
	public final int type;

	public RandomThreadLocal(int i) {
		this.type = i;
	}

	@Override
	public final Object initialValue() {
		switch (this.type) {
			case 0:
				return new Random();
			default:
				return new ThreadLocalRandomSource();
		}
	}
}
