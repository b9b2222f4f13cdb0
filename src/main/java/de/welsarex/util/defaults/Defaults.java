package de.welsarex.util.defaults;

/**
 * Helpers for falling back to a default value.
 */
public final class Defaults {

	/**
	 * Returns the first value, if it is not {@code null}. Otherwise, returns the
	 * {@code second} value.
	 */
	public static <T> T firstNonNull(T first, T second) {
		// Returns second even when second is itself null.
		return first != null ? first : second;
	}
}
