package de.welsarex.epostapp.token;

public interface TokenRefresher
{

    /**
     * Refresh strategy to perform in case of {@link TokenInfo} expired or not matching the
     * request.
     * 
     * @param access
     *            current {@link TokenInfo}
     * @return new refreshed {@link TokenInfo}. Throw any exception or return null to abort
     *         sending request.
     */
    public TokenInfo refreshToken(TokenInfo access);
}
