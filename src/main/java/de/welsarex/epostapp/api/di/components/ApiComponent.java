/*
 * Declares an empty component interface with no methods, so it exposes no bindings.
 */
package de.welsarex.epostapp.api.di.components;

public interface ApiComponent  {
}
