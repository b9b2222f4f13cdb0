/*
 * Named dialogs built on the helpers of ErrorMessageDialogs, each passing its string resources, a
 * boolean flag and, where there is one, the caller's callback. The text confirms resolve strings
 * through host before the call, while the other dialogs pass resource ids. Overrides such as the
 * thread-switching subclass depend on these methods keeping their current signatures.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.safe.R;

public class WarningDialogs extends ErrorMessageDialogs {
	
	/**
	 * Shows a confirm dialog about resetting to simple text and reports the choice to parent. The
	 * false argument differs from the crash hint's true.
	 */
	public void showResetToSimpleTextConfirm(final ConfirmCallback parent) {
		showTextConfirm(
				host.getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_header),
				host.getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_text),
				host.getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_ok),
				false, parent);
	}
	
	/**
	 * Status dialog with header, text and one button, and no callback, so the caller learns
	 * nothing about how it closes.
	 */
	public void showLoginFailed() {
		showStatusDialog(
				R.string.dialog_loginservice_login_common_login_niveau_failed_header,
				R.string.dialog_loginservice_login_common_login_niveau_failed_text,
				R.string.dialog_loginservice_login_common_login_niveau_failed_ok);
	}
	
	/**
	 * Two-action dialog; the choice goes to the three-way callback, with the flag set to false.
	 */
	public void showPushMessagesHint(final ThreeWayCallback parent) {
		showDialogWithActions(
				R.string.string_activity_main_alertdialog_push_messages_hint_title,
				R.string.string_activity_main_alertdialog_push_messages_hint_text,
				R.string.string_activity_main_alertdialog_push_messages_yes,
				R.string.string_activity_main_alertdialog_push_messages_no,
				false, parent);
	}
	
	/**
	 * Same helper as the push hint, but with the flag set to true.
	 */
	public void showSecurityHint(final ThreeWayCallback parent) {
		showDialogWithActions(
				R.string.string_activity_main_alertdialog_security_hint_header,
				R.string.string_activity_main_alertdialog_security_hint_text,
				R.string.string_activity_main_alertdialog_security_hint_proceed,
				R.string.string_activity_main_alertdialog_security_hint_security,
				true, parent);
	}
	
	/**
	 * The caller's text is used as the message as given; only the header and button come from
	 * resources.
	 */
	public void showCrashHint(final String text, final ConfirmCallback parent) {
		showTextConfirm(host.getString(R.string.string_activity_main_alertdialog_crash_hint_header), text,
				host.getString(R.string.string_activity_main_alertdialog_crash_hint_ok),
				true, parent);
	}
	
	/**
	 * Uses the ranged confirm helper with yes and no labels, unlike showCrashHint, which shows one
	 * confirm button over free text.
	 */
	public void showCrashConfirm(final ConfirmCallback parent) {
		showConfirmDialogRanged(
				R.string.string_activity_main_alertdialog_crash_hint_header,
				R.string.string_activity_main_alertdialog_crash_hint_text,
				R.string.string_activity_main_alertdialog_crash_hint_yes,
				R.string.string_activity_main_alertdialog_crash_hint_no,
				true, parent);
	}
	
}
