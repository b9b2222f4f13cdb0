package de.welsarex.epostapp.token;

import javax.a.a_2;

/**
 * TokenType
 */
public enum TokenType
{
    BEARER("Bearer");

    private final String value;

    private TokenType(@a_2 String v)
    {
        value = v;
    }

    public static TokenType fromString(@a_2 String v)
    {
        // Every input, known or not, maps to BEARER; a null argument throws from the switch.
        switch (v)
        {
            case "Bearer":
                return BEARER;

            default:
                return BEARER;
        }
    }

    /** {@inheritDoc} */
    @a_2
    @Override
    public String toString()
    {
        return value;
    }
}
