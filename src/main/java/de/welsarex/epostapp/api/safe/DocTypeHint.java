package de.welsarex.epostapp.api.safe;

/**
 * Hint for the safe what kind of document was uploaded; getName() is the value sent as
 * "docTypeHint".
 */
public enum DocTypeHint {
    NONE("NONE"),
    /**
     * The wire value differs in case from the constant, so send getName(), not name().
     */
    INVOICE("Invoice");

    private final String name;

    DocTypeHint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
