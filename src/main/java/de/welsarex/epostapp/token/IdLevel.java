/*
 * Maps identification level strings to enum constants and back, with UNKNOWN for anything
 * unrecognized.
 */
package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

/** IdLevel - identification level */
public enum IdLevel
{
    UNKNOWN(null), BASIC("basic"), BASICPLUS("basicplus"), PREMIUM("premium"),
    PREMIUMPLUS("premiumplus");

    private final String value;

    private IdLevel(String v)
    {
        value = v;
    }

    /**
     * Matching is exact and case-sensitive, so null or a string such as "Basic" yields UNKNOWN
     * rather than BASIC.
     */
    public static IdLevel fromString(String v)
    {
        if (v == null)
        {
            return UNKNOWN;
        }

        switch (v)
        {
            case "basic":
                return BASIC;

            case "basicplus":
                return BASICPLUS;

            case "premium":
                return PREMIUM;

            case "premiumplus":
                return PREMIUMPLUS;
        }

        return UNKNOWN;
    }

    /** {@inheritDoc} */
    @Nonnull
    @Override
    public String toString()
    {
        // UNKNOWN has no string value, so it prints as the empty string.
        return value == null ? "" : value;
    }
}
