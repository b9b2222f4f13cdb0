/*
 * Immutable value holding a path, a title and an integer count, fixed by the constructor.
 */
package de.welsarex.epostapp.common.events;

public class Entry {
	public final String path;
	public final String title;
	public final int count;

	public Entry(String path, String title, int count) {
		this.path = path;
		this.title = title;
		this.count = count;
	}
}
