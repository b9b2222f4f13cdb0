/*
 * Names the three dialog buttons that callers and callbacks use instead of the library's action
 * type.
 */
package de.welsarex.dialog.compat;

public enum ButtonType {
    POSITIVE, NEUTRAL, NEGATIVE;
}
