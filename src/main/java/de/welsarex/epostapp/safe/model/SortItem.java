/*
 * Immutable value holding a sort option's key, title, description and position. The constructor
 * takes description before position.
 */
package de.welsarex.epostapp.safe.model;

public class SortItem {
    public final String key;
    public final String title;
    public final int position;
    public final String description;

    public SortItem(String key, String title, String description, int position) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.position = position;
    }
}
