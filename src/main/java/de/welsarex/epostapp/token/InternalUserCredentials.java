/*
 * Declares the two required non-null attributes from which the immutable UserCredentials value and
 * its builder are generated.
 */
package de.welsarex.epostapp.token;

import de.welsarex.epostapp.core.annotations.InternalStyle;

import javax.annotation.Nonnull;

import org.immutables.value.Value;

/**
 * Internal interface to generate immutable UserCredentials.
 */
@InternalStyle
@Value.Immutable
abstract class InternalUserCredentials
{
    @Nonnull
    public abstract String name();

    @Nonnull
    public abstract String password();
}
