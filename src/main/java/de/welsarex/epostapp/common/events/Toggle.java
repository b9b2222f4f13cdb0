/*
 * Immutable wrapper around a single boolean value fixed at construction.
 */
package de.welsarex.epostapp.common.events;

public class Toggle {
	public final boolean value;

	public Toggle(boolean value) {
		this.value = value;
	}
}
