/*
 * Contract for objects that expose a String identifier through getId.
 */
package de.welsarex.model;

public interface Identifiable {
    String getId();
}
