/*
 * An unchecked exception that adds no fields, constructors or message of its own.
 */
package de.welsarex.epostapp.safe.views.document.inline;

public class InlineDocumentException extends RuntimeException
{
}
