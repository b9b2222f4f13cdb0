/*
 * Immutable wrapper around one text string set by the constructor.
 */
package de.welsarex.epostapp.common.events;

public class Title {
	public final String text;

	public Title(String text) {
		this.text = text;
	}
}
