package org.apache.commons.io.file;

/**
 * Holds a single no-op that stands wherever a counter consumer is required but nothing should be
 * counted.
 */
public abstract class b {

	/** Does nothing with the given counter. */
	public static void a(Counters.Counter counter) {
	}
}
