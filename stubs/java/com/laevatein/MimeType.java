// Stand-in for the Laevatein photo picker's MimeType (com.laevatein), because the library is not
// served by any registry. Only the members the app calls.
package com.laevatein;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String type;

    MimeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static Set<MimeType> of(MimeType first, MimeType... others) {
        return EnumSet.of(first, others);
    }
}
