// Stand-in for the Laevatein photo picker's ErrorViewResources (com.laevatein), because the
// library is not served by any registry. Only the members the app calls.
package com.laevatein.internal.entity;

public class ErrorViewResources {

    /**
     * How the picker reports a selection error: as a toast, in a dialog, or not at all.
     */
    public enum ViewType {
        TOAST, DIALOG, NONE
    }
}
