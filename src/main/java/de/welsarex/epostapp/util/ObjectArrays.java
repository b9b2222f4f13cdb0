package de.welsarex.epostapp.util;

/**
 * Checks over several values at once.
 */
public final class ObjectArrays {

	private ObjectArrays() {
	}

	/** True when no value is null. */
	public static boolean allNonNull(Object... values) {
		// With no arguments the loop never runs and the result is true; a null array itself throws
		// NullPointerException.
		for (Object value : values) {
			if (value == null)
				return false;
		}
		return true;
	}

	/** True when no string is null or empty. */
	public static boolean allNonNullOrEmpty(String... values) {
		for (String value : values) {
			if (value == null || value.isEmpty())
				return false;
		}
		return true;
	}

	/** True when at least one value is null. */
	public static boolean isAnyNull(Object... values) {
		// With no arguments this gives false.
		return !allNonNull(values);
	}

	/** Null-safe equality: two nulls are equal. */
	public static boolean equal(Object a, Object b) {
		// Relies on a.equals, so the result follows a's equals when the types differ.
		return a == null ? b == null : a.equals(b);
	}
}
