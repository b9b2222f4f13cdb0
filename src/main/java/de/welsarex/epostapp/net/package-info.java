/**
 * Puts the ImmutableStyle annotation on this package, whose Immutables value types it covers.
 */
@ImmutableStyle
package de.welsarex.epostapp.net;

import de.welsarex.epostapp.core.annotations.ImmutableStyle;
