/*
 * Three dialog outcomes: ErrorMessageDialogs maps them to positive, negative and cancel.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

public interface ThreeWayCallback {
    public void onFirst();
    public void onSecond();
    public void onThird();
}
