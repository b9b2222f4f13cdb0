/*
 * Immutable wrapper around one text string set by the constructor.
 */
package de.welsarex.epostapp.common.events;

public class Label {
	public final String text;

	public Label(String text) {
		this.text = text;
	}
}
