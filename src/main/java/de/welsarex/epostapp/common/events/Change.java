/*
 * Immutable record pairing a path with one of four kinds of change.
 */
package de.welsarex.epostapp.common.events;

public class Change {
	public enum ChangeType {
		NEW, DELETED, MOVED, REPLACED
	}

	public final String path;
	public final ChangeType type;

	public Change(String path, ChangeType type) {
		this.path = path;
		this.type = type;
	}
}
