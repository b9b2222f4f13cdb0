/*
 * Returns a new random UUID string on every call to generateId.
 */
package de.welsarex.tools;

import java.util.UUID;

public class IdGenerator {
    public String generateId() {
        return UUID.randomUUID().toString();
    }
}
