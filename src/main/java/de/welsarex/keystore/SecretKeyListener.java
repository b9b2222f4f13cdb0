/*
 * Callbacks that SecureKeyManager fires when it creates a key and marks the key chain for use, or
 * when the key chain gives no secret.
 */
package de.welsarex.keystore;

public interface SecretKeyListener {
    void onKeyCreated();

    void onKeyMissing();
}
