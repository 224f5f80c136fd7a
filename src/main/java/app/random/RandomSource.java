/*
 * Abstract integer source. SOURCE comes from RandomProvider, and DEFAULT forwards its calls to
 * SOURCE.
 */
package app.random;

import platform.RandomProvider;

public abstract class RandomSource {
	public static final DefaultRandomSource DEFAULT = new DefaultRandomSource();
	public static final RandomSource SOURCE = RandomProvider.INSTANCE.defaultRandom();

	public abstract int nextInt();

	public abstract int nextPositiveInt();
}
