/*
 * Adds three login-specific error dialogs on top of the inherited error dialog support. Each shows
 * a plain dialog built from a fixed pair of header and text string resources, and the display
 * mechanics come from ErrorMessageDialogs.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.safe.R;

public class LoginErrorDialogs extends ErrorMessageDialogs {

    public void showNoAppAccess() {
        showPlainDialog(R.string.dialog_loginservice_loginfragment_no_app_access_header,
                R.string.dialog_loginservice_loginfragment_no_app_access_text);
    }

    public void showLoginFailed() {
        showPlainDialog(R.string.dialog_loginservice_loginfragment_login_failed_header,
                R.string.dialog_loginservice_loginfragment_login_failed_text);
    }

    public void showFieldsEmpty() {
        showPlainDialog(R.string.dialog_loginservice_loginfragment_fields_empty_header,
                R.string.dialog_loginservice_loginfragment_fields_empty_text);
    }
}
