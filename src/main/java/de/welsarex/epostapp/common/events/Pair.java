/*
 * Immutable holder for two strings, first and second, set at construction.
 */
package de.welsarex.epostapp.common.events;

public class Pair {
	public final String first;
	public final String second;

	public Pair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
