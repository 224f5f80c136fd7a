/*
 * Forwards both methods to the shared RandomSource.SOURCE, giving a serializable handle to that
 * source.
 */
package app.random;

import java.io.Serializable;

public final class DefaultRandomSource extends RandomSource implements Serializable {
	@Override
	public final int nextInt() {
		return RandomSource.SOURCE.nextInt();
	}

	@Override
	public final int nextPositiveInt() {
		return RandomSource.SOURCE.nextPositiveInt();
	}
}
