/*
 * Common type of UriMatch handlers. It declares no methods, so callers test for the real
 * interface.
 */
package de.welsarex.epostapp.storage.provider;

public interface ProviderMarker {
}
