/*
 * Fieldless type; Letter holds it, but it carries no data.
 */
package de.welsarex.epostapp.api.mailbox.letter;

public class CoverLetterInfo {
}
