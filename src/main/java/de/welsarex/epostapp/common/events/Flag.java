/*
 * Immutable wrapper around a single boolean value fixed at construction.
 */
package de.welsarex.epostapp.common.events;

public class Flag {
	public final boolean value;

	public Flag(boolean value) {
		this.value = value;
	}
}
