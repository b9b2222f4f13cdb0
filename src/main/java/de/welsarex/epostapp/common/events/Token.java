/*
 * Immutable wrapper around one string value set by the constructor.
 */
package de.welsarex.epostapp.common.events;

public class Token {
	public final String value;

	public Token(String value) {
		this.value = value;
	}
}
