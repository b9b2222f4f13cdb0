/*
 * Unchecked exception with only the default constructor, so it carries no message or cause.
 */
package de.welsarex.imageview;

public class SubsamplingException extends RuntimeException {
}
