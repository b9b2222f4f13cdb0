package de.welsarex.epostapp.api;

/**
 * General Exception for Service errors
 */
public final class ServiceException extends Exception {
    /**
     * Only a message is kept; no cause is chained.
     */
    public ServiceException(String message) {
        super(message);
    }
}
