/*
 * Holds the single token type, whose text is the prefix placed before the token in authorization
 * values.
 */
package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

/**
 * TokenType
 */
public enum TokenType
{
    BEARER("Bearer");

    private final String value;

    private TokenType(@Nonnull String v)
    {
        value = v;
    }

    /**
     * Every non-null input maps to BEARER. A null argument throws from the string switch.
     */
    public static TokenType fromString(@Nonnull String v)
    {
        switch (v)
        {
            case "Bearer":
                return BEARER;

            default:
                return BEARER;
        }
    }

    /** {@inheritDoc} */
    @Nonnull
    @Override
    public String toString()
    {
        return value;
    }
}
