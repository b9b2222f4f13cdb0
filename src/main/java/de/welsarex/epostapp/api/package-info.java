/**
 * Applies ImmutableStyle to Immutables value types in this package.
 */
@ImmutableStyle
package de.welsarex.epostapp.api;

import de.welsarex.epostapp.core.annotations.ImmutableStyle;
