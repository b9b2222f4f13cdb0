/*
 * Ready-made message and confirm dialogs, each built with DialogBuilder from string resources or
 * plain strings and then shown. Results reach callers through private adapters that turn
 * DialogActionListener events into ConfirmCallback or ThreeWayCallback calls. The variants differ
 * in their button labels and in whether back or an outside touch may cancel, which also decides
 * whether a cancel callback fires. List item clicks are routed to onItemSelected.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

import android.view.View;
import android.widget.AdapterView;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

public class ErrorMessageDialogs extends BaseDialogHelper implements AdapterView.OnItemClickListener {

    /**
     * A null callback makes ConfirmCallbackAdapter ignore every action, so the OK button just
     * closes the dialog.
     */
    private static final ConfirmCallback NO_CALLBACK = null;

    /**
     * Shares its title and button with showOfflineDialog and differs only in the message; both are
     * cancelable without a callback.
     */
    public void showNoConnectionDialog() {
        showConfirmDialog(R.string.string_fragment_folder_content_errormessage_no_connection,
                R.string.safe_rename_folder_dialog_message_offline,
                R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok,
                true, NO_CALLBACK);
    }

    public void showOfflineDialog() {
        showConfirmDialog(R.string.string_fragment_folder_content_errormessage_no_connection,
                R.string.string_fragment_folder_content_errormessage_no_connection_message,
                R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok,
                true, NO_CALLBACK);
    }

    /**
     * The positive button maps to onFirst and the negative button to onSecond. onThird fires on
     * back or an outside touch, which happens only when enableCallback is true; the neutral button
     * reaches nothing.
     */
    protected void showDialogWithActions(int titleResId, int messageResId, int yesResId, int cancelResId, boolean enableCallback, ThreeWayCallback threeWayCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveEnabled(true)
                .setButtonLabelsRes(yesResId, cancelResId)
                .setCallbackEnabled(enableCallback)
                .setPositiveEnabled(true)
                .setActionListener(new ThreeWayCallbackAdapter(threeWayCallback));
        dialogBuilder.show();
    }

    /**
     * Shows only a positive button. dismiss decides whether the dialog can be cancelled, and a
     * cancel then reports onCancel.
     */
    protected void showConfirmDialog(int titleResId, int messageResId, int yesResId, boolean dismiss, ConfirmCallback confirmCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveLabelRes(yesResId)
                .setPositiveEnabled(true)
                .setCallbackEnabled(dismiss)
                .setActionListener(new ConfirmCallbackAdapter(confirmCallback));
        dialogBuilder.show();
    }

    /**
     * Adds a negative button to showConfirmDialog; pressing it also reports onCancel.
     */
    protected void showConfirmDialogRanged(int titleResId, int messageResId, int yesResId, int cancelResId, boolean dismiss, ConfirmCallback confirmCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveEnabled(true)
                .setButtonLabelsRes(yesResId, cancelResId)
                .setCallbackEnabled(dismiss)
                .setActionListener(new ConfirmCallbackAdapter(confirmCallback));
        dialogBuilder.show();
    }

    /**
     * No listener is set, so the OK button has no action callback. Cancelling only dismisses,
     * because the cancel listener gets a null listener.
     */
    public void showMessageDialog(int messageResId) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(0, messageResId)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .setPositiveEnabled(true)
                .enableCallback();
        dialogBuilder.show();
    }

    /**
     * The caller's listener receives the primary, secondary, neutral and cancel events unchanged.
     */
    public void showListDialog(int confirmMessageId, DialogActionListener listener) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(0, confirmMessageId)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .setPositiveEnabled(true)
                .setActionListener(listener).enableCallback();
        dialogBuilder.show();
    }

    /**
     * The variable has the base builder type because setTitle returns it. The title comes from
     * titleResId, since the first call passes 0 for its title.
     */
    public void showListDialogWithTitle(int titleResId, int messageResId, DialogActionListener listener) {
        CompatDialog.Builder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(0, messageResId)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .setPositiveEnabled(true)
                .setActionListener(listener)
                .enableCallback()
                .setTitle(titleResId);
        dialogBuilder.show();
    }

    /**
     * No listener is set, so the caller gets no result; the dialog can be cancelled.
     */
    protected void showStatusDialog(int titleResId, int messageResId, int buttonResId) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveLabelRes(buttonResId)
                .enableCallback()
                .setPositiveEnabled(true);
        dialogBuilder.show();
    }

    protected void showPlainDialog(int titleResId, int messageResId) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveEnabled(true)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .enableCallback();
        dialogBuilder.show();
    }

    /**
     * The resource id is shown as the message, with no title. Callbacks stay off, so the dialog
     * cannot be cancelled and only OK, which reports onConfirm, closes it.
     */
    protected void showSimpleConfirm(int titleResId, ConfirmCallback confirmCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(0, titleResId)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .setPositiveEnabled(true)
                .setActionListener(new ConfirmCallbackAdapter(confirmCallback));
        dialogBuilder.show();
    }

    /**
     * Unlike showSimpleConfirm, this dialog can be cancelled, and a cancel reports onCancel.
     */
    protected void showConfirmWithTitle(int titleResId, int messageResId, ConfirmCallback confirmCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessageRes(titleResId, messageResId)
                .setPositiveLabelRes(R.string.string_fragment_letter_edit_alertdialog_ok)
                .setPositiveEnabled(true)
                .enableCallback()
                .setActionListener(new ConfirmCallbackAdapter(confirmCallback));
        dialogBuilder.show();
    }

    /**
     * String variant: empty or null title and message are left out.
     */
    protected void showTextConfirm(String title, String message, String buttonText, boolean callbackEnabled, ConfirmCallback confirmCallback) {
        DialogBuilder dialogBuilder = newBuilder()
                .setTitleAndMessage(title, message)
                .setPositiveLabel(buttonText)
                .setPositiveEnabled(true)
                .setCallbackEnabled(callbackEnabled)
                .setActionListener(new ConfirmCallbackAdapter(confirmCallback));
        dialogBuilder.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
        onItemSelected(itemPosition);
    }

    // ===== Internal adapters from DialogActionListener to the simple callbacks =====

    private static class ConfirmCallbackAdapter implements DialogActionListener {
        private final ConfirmCallback callback;

        ConfirmCallbackAdapter(ConfirmCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPrimaryAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onConfirm();
        }

        @Override
        public void onSecondaryAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onCancel();
        }

        @Override
        public void onCancelAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onCancel();
        }

        @Override
        public void onTextAction(BaseDialogHelper helper, Object tag, int idx, long id, CharSequence text) { /* no-op */ }

        @Override
        public void onNeutralAction(BaseDialogHelper helper, Object tag, int idx, long id) { /* no-op */ }

        @Override
        public void onItemAction(BaseDialogHelper helper, Object tag, int idx, long id) { /* no-op */ }
    }

    /**
     * onThird stands for a cancel by back or an outside touch, not for a third button.
     */
    private static class ThreeWayCallbackAdapter implements DialogActionListener {
        private final ThreeWayCallback callback;

        ThreeWayCallbackAdapter(ThreeWayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPrimaryAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onFirst();
        }

        @Override
        public void onSecondaryAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onSecond();
        }

        @Override
        public void onCancelAction(BaseDialogHelper helper, Object tag, int idx, long id) {
            if (callback != null) callback.onThird();
        }

        @Override
        public void onTextAction(BaseDialogHelper helper, Object tag, int idx, long id, CharSequence text) { /* no-op */ }

        @Override
        public void onNeutralAction(BaseDialogHelper helper, Object tag, int idx, long id) { /* no-op */ }

        @Override
        public void onItemAction(BaseDialogHelper helper, Object tag, int idx, long id) { /* no-op */ }
    }
}
