/*
 * Maps access token scope strings to enum constants and back, with UNKNOWN for unrecognized names.
 */
package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

/** Scope */
public enum Scope
{
    UNKNOWN(null), READLETTER("read_letter"), DELETELETTER(
            "delete_letter"), SENDFAX("send_fax"), CHANGEACCOUNTSETTINGS(
                    "change_account_settings"), SAFE("safe"), SENDHYBRID(
                            "send_hybrid");

    private final String value;

    private Scope(String v)
    {
        value = v;
    }

    /**
     * Compares v against each constant's value in declaration order. UNKNOWN's null value never
     * matches, so an input like "Safe" falls through to UNKNOWN.
     */
    public static Scope fromString(String v)
    {
        if (v == null)
        {
            return UNKNOWN;
        }

        for (Scope scope : values())
        {
            if (v.equals(scope.value))
            {
                return scope;
            }
        }

        return UNKNOWN;
    }

    /** {@inheritDoc} */
    @Nonnull
    @Override
    public String toString()
    {
        // UNKNOWN prints as the empty string.
        return value == null ? "" : value;
    }
}
