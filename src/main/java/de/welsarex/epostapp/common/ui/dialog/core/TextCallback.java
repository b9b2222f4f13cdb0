package de.welsarex.epostapp.common.ui.dialog.core;

/**
 * Callback that receives a piece of text.
 */
public interface TextCallback {

    /**
     * Receives text entered or picked in a dialog.
     */
    void onText(CharSequence input);
}
