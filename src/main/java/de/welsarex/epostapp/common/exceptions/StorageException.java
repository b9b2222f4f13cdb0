/*
 * Checked exception with no extra state, a public subtype of the package-private Failure.
 */
package de.welsarex.epostapp.common.exceptions;

public class StorageException extends Failure {
}
