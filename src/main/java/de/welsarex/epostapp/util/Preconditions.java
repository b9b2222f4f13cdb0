package de.welsarex.epostapp.util;

/**
 * Static convenience methods that help a method or constructor check whether it was invoked
 * correctly (i.e., whether its <i>preconditions</i> have been met). These methods generally accept
 * an {@code errorMessage} argument and throw exceptions that communicate caller-visible
 * constraints broken.
 */
public final class Preconditions {

	/** Ensures that an object reference passed as a parameter to the calling method is not null. */
	public static <T> T checkNotNull(T reference, Object errorMessage) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		if (reference == null)
			throw new NullPointerException(String.valueOf(errorMessage));
		return reference;
	}

	/** Ensures that a string passed as a parameter to the calling method is neither null nor empty. */
	public static @javax.annotation.Nonnull String checkNotEmpty(String reference,
		@javax.annotation.Nonnull String errorMessage) {
		// A null string gets a NullPointerException and an empty one gets an
		// IllegalArgumentException, so callers can tell the two cases apart.
		if (reference == null)
			throw new NullPointerException(String.valueOf(errorMessage));
		if (reference.isEmpty())
			throw new IllegalArgumentException(errorMessage);
		return reference;
	}

	public static String checkNotNullOrEmptyArray(String reference, String argument) {
		// Null and empty both end up as IllegalArgumentException here, unlike checkNotEmpty.
		if (!ObjectArrays.allNonNullOrEmpty(new String[]{reference})) {
			throw new IllegalArgumentException("Argument '" + argument
				+ "' must not be null or empty");
		}
		return reference;
	}

	/** Ensures the truth of an expression involving the state of the calling instance. */
	public static void checkState(boolean expression, Object errorMessage) {
		// The message is only turned into text when the check fails.
		if (!expression) {
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}
}
