package de.welsarex.epostapp.common.ui.dialog.core;

/**
 * Callback interface for confirm/cancel dialogs.
 */
public interface ConfirmCallback {

    /**
     * Called when the user confirms (presses positive/OK button).
     */
    void onConfirm();

    /**
     * Called when the user presses the negative button or cancels the dialog.
     */
    void onCancel();
}
