/*
 * Builds the settings screen's dialogs from string resources on top of ErrorMessageDialogs. Two
 * hints appear as a plain message and as a confirm. Three three-way dialogs pass their answers to
 * the caller's callback.
 */
package de.welsarex.epostapp.shared.views.settings;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.safe.R;

public class SettingsDialogs extends ErrorMessageDialogs {

   public void showKeychainHint() {
      this.showMessageDialog(R.string.open_android_security_settings_back_epost_use_keychain);
   }

   public void showSecurityHintDialog(ThreeWayCallback callback){

      // The security hint, keychain set and keychain unset dialogs pass the same leading 0 and
      // true to showDialogWithActions. They differ only in their text and button labels.
      this.showDialogWithActions(
         0,
      R.string.string_fragment_settings_security_alertdialog_security_hint_done_text,
      R.string.string_fragment_settings_security_alertdialog_security_hint_done_yes,
      R.string.string_fragment_settings_security_alertdialog_security_hint_done_no,
      true,
      callback
      );
   }

   public void showKeychainSetDialog(ThreeWayCallback callback) {
      this.showDialogWithActions(
         0,
         R.string.settings_fragment_use_keychain_alert_set,
         R.string.settings_fragment_use_keychain_alert_yes,
         R.string.settings_fragment_use_keychain_alert_no,
         true,
         callback
      );
   }

   /**
    * Shares the yes and no labels of the set dialog; only the question text differs.
    */
   public void showKeychainUnsetDialog(ThreeWayCallback callback) {
      this.showDialogWithActions(
         0,
         R.string.settings_fragment_use_keychain_alert_unset,
         R.string.settings_fragment_use_keychain_alert_yes,
         R.string.settings_fragment_use_keychain_alert_no,
         true,
         callback
      );
   }

   /**
    * Shows a confirm dialog about the security settings key hint.
    */
   public void showSecurityKeyHint(ConfirmCallback callback) {
      // Unlike showKeychainHint, this variant reports the user's answer through the callback.
      this.showSimpleConfirm(R.string.open_android_security_settings_back_key_hint, callback);
   }
}
