/*
 * Enumerates four sort keys, named in lower camel case.
 */
package de.welsarex.epostapp.safe.model;

public enum SortOrder {
    alphabetically,
    fileType,
    creationDate,
    size,
}
