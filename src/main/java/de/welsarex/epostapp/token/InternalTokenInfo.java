package de.welsarex.epostapp.token;

import de.welsarex.epostapp.util.Strings;
import de.welsarex.epostapp.core.annotations.InternalStyle;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.value.Value;

@InternalStyle
@Value.Immutable
abstract class InternalTokenInfo
{
    /**
     * Returns the access token.
     * 
     * @return access token
     */
    @Nonnull
    public abstract String accessToken();

    /**
     * Returns type of access token (I.e Bearer).
     * 
     * @return access token type string
     */
    @Nonnull
    public abstract TokenType type();

    /**
     * Returns expiration date of access token.
     * 
     * @return expiration date
     */

    @Nonnull
    public abstract Date expireDate();

    /**
     * Returns id level of user.
     * 
     * @return {@link IdLevel}
     */
    @Nonnull
    public abstract IdLevel idLevel();

    /**
     * Returns scopes of access token.
     * 
     * @return set of {@link Scope}s
     */
    @Nonnull
    public abstract Set<Scope> scopes();

    /**
     * Return concatenated `type` and `accessToken` values delimited by a space
     * as in `type` + " " + `accessToken`
     * 
     * @return authorization value
     */
    @Nonnull
    public String authorization()
    {
        // Yields e.g. "Bearer abc", since TokenType prints its wire value.
        return String.format("%s %s", type(), accessToken());
    }

    /**
     * Returns expire in values in milliseconds.
     * 
     * @return milliseconds or `0` if already expired
     */
    public long expiresIn()
    {
        // Milliseconds left: an expiry 5000 ms from now gives 5000; a past expiry gives a negative
        // difference.
        long timeToExpireInMillis = this.expireDate().getTime()
            - System.currentTimeMillis();

        // Clamped to zero so callers never see a negative duration.
        return timeToExpireInMillis > 0 ? timeToExpireInMillis : 0;
    }

    /**
     * Determines whether expire date is before current time stamp
     * 
     * @return `true` when token expired otherwise `false`
     */
    public boolean isExpired()
    {
        // A token counts as expired from the exact expiry millisecond onward, because zero is also
        // returned at that instant.
        return expiresIn() == 0;

    }

    /**
     * Returns concatenated scopes by ',' (comma).
     * 
     * @return text representation of scopes of access token
     */
    @Nonnull
    public String scopesString()
    {
        // Scopes print through their wire values, and UNKNOWN prints as an empty entry.
        return Strings.joinObjects(',', this.scopes().toArray());
    }

    /**
     * Determines if user has the given scope or not.
     * 
     * @param escope
     *            some scope to test
     * @return whether scope was found or not
     */
    public boolean hasScope(@Nonnull Scope escope)
    {
        return this.scopes().contains(escope);
    }

    /**
     * Internal builder for {@link TokenInfo}.
     */
    static abstract class Builder
    {
        /**
         * Convenient value setter for {@link TokenInfo#expireDate()} value. It used to calculate
         * expire date relative to current system time.
         * 
         * @param expiresInSeconds
         *            seconds to expire
         * @return builder itself
         */
        @Nonnull
        public TokenInfo.Builder expiresIn(long expiresInSeconds)
        {
            // Seconds are turned into milliseconds; 3600 gives an expiry one hour after the
            // current time.
            return this.expireDate(new Date(
                System.currentTimeMillis() + expiresInSeconds * 1000));
        }

        /**
         * Convenient {@link TokenInfo#scopes()} setter from an iterable of
         * strings.
         * 
         * @param escopes
         *            scope names
         * @return builder itself
         */
        @Nonnull
        public TokenInfo.Builder scopesFromStrings(@Nonnull Iterable<String> escopes)
        {
            Set<Scope> result = new HashSet<>();

            for (String scope : escopes)
            {
                // Unrecognised names become UNKNOWN, and the set keeps it once however many there
                // are.
                result.add(Scope.fromString(scope));
            }

            return this.scopes(result);
        }

        @Nonnull
        public abstract TokenInfo.Builder expireDate(@Nonnull Date value);

        @Nonnull
        public abstract TokenInfo.Builder scopes(@Nonnull Iterable<Scope> values);
    }
}
