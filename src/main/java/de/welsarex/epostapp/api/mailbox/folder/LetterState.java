/*
 * Three letter states, each bound to a fixed integer code (0, 1, 2) returned by value().
 */
package de.welsarex.epostapp.api.mailbox.folder;

public enum LetterState {
    SENT(0),
    RECEIVED(1),
    DRAFT(2);

    private final int value;

    LetterState(int v) {
        this.value = v;
    }

    public int value() {
        return value;
    }
}
