package de.welsarex.prefs;

/**
 * Unchecked, so preference reads and writes need no throws clause; the cause keeps the provider
 * error.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message, Exception cause) {
        super(message, cause);
    }
}
