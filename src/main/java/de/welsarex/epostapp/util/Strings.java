/*
 * Static string helpers for joining values with a delimiter and converting between null and empty
 * strings.
 */
package de.welsarex.epostapp.util;

import java.util.Iterator;

/**
 * Static utility methods pertaining to {@code String} or {@code CharSequence} instances.
 */
public final class Strings {
	public static @javax.annotation.Nonnull String joinObjects(char delimiter, Object[] objects) {
		// A null or empty array gives an empty string.
		if (objects == null || objects.length == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object s : objects) {
			// The delimiter goes before every element except the first.
			if (first)
				first = false;
			else
				sb.append(delimiter);
			// Null elements become empty, e.g. '/' with ["a", null, "b"] gives "a//b".
			sb.append(s == null ? "" : s);
		}
		return sb.toString();
	}

	public static @javax.annotation.Nonnull String joinIterable(char delimiter,
		@javax.annotation.Nonnull Iterable<? extends Object> objects) {
		// The iterable must be non-null, because iterator() is called on it directly.
		Iterator<? extends Object> items = objects.iterator();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		while (items.hasNext()) {
			if (first)
				first = false;
			else
				sb.append(delimiter);
			Object item = items.next();
			// Null items are joined as empty text, as in joinObjects.
			sb.append(item == null ? "" : item);
		}
		return sb.toString();
	}

	public static String nullIfEmpty(String str) {
		if (!ObjectArrays.allNonNullOrEmpty(new String[]{str}))
			return null;
		return str;
	}

	public static String nullToEmpty(String str) {
		// Null becomes an empty string; any other value is returned unchanged.
		return str == null ? "" : str;
	}
}
