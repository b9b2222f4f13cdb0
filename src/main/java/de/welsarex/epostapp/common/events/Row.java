/*
 * Mutable holder of a boxed row number and a text; both start null.
 */
package de.welsarex.epostapp.common.events;

public class Row {
	public Integer rowNumber;
	public String rowText;
}
