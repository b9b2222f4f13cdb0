/*
 * Gson writes the single name field as the JSON body {"name": ...} of a rename request.
 */
package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body renaming a document.
 */
public class RenameDocument {
    @SerializedName("name") private final String name;

    public RenameDocument(String name) {
        this.name = name;
    }
}
