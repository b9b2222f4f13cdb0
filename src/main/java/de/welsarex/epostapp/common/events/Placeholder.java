/*
 * Empty class with no fields or methods; it holds no state.
 */
package de.welsarex.epostapp.common.events;

public class Placeholder {
}
