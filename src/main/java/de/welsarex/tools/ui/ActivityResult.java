/*
 * Immutable holder for the request code, result code and returned Intent of a finished activity
 * call. The constructor accepts a null Intent.
 */
package de.welsarex.tools.ui;

import android.content.Intent;

public class ActivityResult {
    public final int requestCode;

    public final int resultCode;

    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
