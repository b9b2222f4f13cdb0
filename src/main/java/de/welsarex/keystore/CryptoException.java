/*
 * A checked exception that the keystore classes use to wrap lower-level failures, with or without
 * the original cause attached.
 */
package de.welsarex.keystore;

public class CryptoException extends Exception {

    public  CryptoException(String message){
        super(message);
    }

    public CryptoException(String message, Exception originalException) {
        super(message, originalException);
    }
}
