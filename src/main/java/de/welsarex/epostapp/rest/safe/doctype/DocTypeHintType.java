/*
 * Converts the app-side hint to the API's DocTypeHint: Invoice gives INVOICE, NONE gives NONE, and
 * null stays null.
 */
package de.welsarex.epostapp.rest.safe.doctype;

import de.welsarex.epostapp.api.safe.DocTypeHint;

public enum DocTypeHintType
{
    Invoice,
    NONE;

    public static DocTypeHint toDocTypeHint(DocTypeHintType type)
    {
        if(type == null)
        {
            return null;
        }

        switch(type)
        {
            case Invoice:
                return DocTypeHint.INVOICE;

            case NONE:
                return DocTypeHint.NONE;

            // Any constant added later also maps to NONE.
            default:
                return DocTypeHint.NONE;
        }
    }
}
