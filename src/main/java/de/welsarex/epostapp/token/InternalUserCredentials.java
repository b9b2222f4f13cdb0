package de.welsarex.epostapp.token;

import de.welsarex.epostapp.core.annotations.InternalStyle;

import javax.a.a_2;

import org.immutables.value.Value;

/**
 * Internal interface to generate immutable UserCredentials.
 */
@InternalStyle
@Value.Immutable
abstract class InternalUserCredentials
{
    /**
     * Both values are required; the builder throws on null or when one is missing.
     */
    @a_2
    public abstract String name();

    @a_2
    public abstract String password();
}
