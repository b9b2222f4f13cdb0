/**
 * Annotates the whole token package with the project's ImmutableStyle.
 */
@ImmutableStyle
package de.welsarex.epostapp.token;

import de.welsarex.epostapp.core.annotations.ImmutableStyle;
