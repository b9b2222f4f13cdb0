/*
 * Implements the settings screen: the pull-Wi-Fi, upload-notification, data-tracking and
 * push-message checkboxes, a keychain checkbox guarded by confirmation dialogs, a cache size
 * display with a clear action, and menu actions for logs and test values. Checkbox values are
 * loaded and stored through the presenter, which calls back into the SettingsView setters here.
 * Keychain state comes from the SecureKeyManager and the version checker. Fields are
 * package-private so the subclass can inject them and bind views, and initialize() must run only
 * after both are done. Flags set before opening the Android security settings are read and cleared
 * in initialize() to decide whether to show the keychain hint.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.preferences.PreferenceSync;
import de.welsarex.epostapp.common.preferences.VersionChecker;
import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.common.ui.filedialog.DialogMode;
import de.welsarex.epostapp.common.ui.filedialog.FileSelectionListener;
import de.welsarex.epostapp.common.ui.filedialog.FileSelectorDialog;
import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.shared.data.cache.CacheCleaner;
import de.welsarex.epostapp.shared.views.health.MainActivity;
import de.welsarex.epostapp.util2.AttachmentPathsProvider;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.keystore.CryptoException;
import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.safe.R;
import de.welsarex.tools.ByteFormatter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsFragmentBase extends BaseFragment implements SettingsView {
    PreferenceStore preferences;
    PreferenceSync helper;

    SettingsPresenter presenter;
    SettingsDialogs dialogManager;

    SecureKeyManager settingsService;
    VersionChecker deviceChecker;

    CacheCleaner cacheCleaner;
    Toaster notifier;
    NoOpAnalyticsTracker eventLogger;

    CheckBox keychainCheckBox;
    Button securityButton;

    CheckBox pullWifiCheckBox;
    CheckBox uploadNotificationCheckBox;
    CheckBox dataTrackingCheckBox;
    CheckBox pushMessagesCheckBox;
    TextView introTextView;
    TextView keychainNoteTextView;
    TextView keychainAddition1TextView;
    TextView keychainAddition2TextView;
    TextView versionTextView;
    TextView timeIntervalTextView;
    TextView cacheSizeTextView;

    private final Logs.Log2 logger = Logs.getLog(SettingsFragmentBase.class);

    /**
     * Runs once for each created view, after binding. The presenter and dialog manager are
     * attached first because the load calls below call back into this view's setters.
     */
    void initialize() {
        // Presenter und Dialoge an diese View binden
        presenter.setView(this);
        dialogManager.setHost(this);
        // Den Status der Nutzerpräferenzen laden.
        presenter.loadUploadNotification();
        presenter.loadDataTracking();
        presenter.loadPushMessages();
        presenter.loadPullWifi();

        // Sicherheits-Bereich abhängig von der Schlüsselbund-Verfügbarkeit aktualisieren
        refreshSecurityState();
        // Listener als Reaktion auf das Ändern des CheckBox-Status (gecheckt / nicht gecheckt)
        setupKeychainCheckBox();

        // Formatted as versionName (versionCode), for example 2.1 (42).
        String versionInfo = EPostApplication.getInstance().getVersionName() + " (" + EPostApplication.getInstance().getVersionCode() + ")";
        versionTextView.setText(versionInfo);

        Boolean keyChainAvailable;
        // A CryptoException from the availability check is rethrown unchecked, so a failing
        // keystore stops initialization.
        try {
            keyChainAvailable = settingsService.isKeyChainAvailable();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }

        Boolean androidSecurityActivityOpened = preferences.androidSecurityActivityOpened.get();
        Boolean keyChainLockedActivityOpened = preferences.keychainLockedActivityOpened.get();
        Boolean initialSetup = preferences.firstStartDone.get();
        Boolean keyChainActive = settingsService.readFlag();

        // Nach Rückkehr aus den Android-Sicherheitseinstellungen ggf. den Schlüsselbund-Hinweis zeigen
        if (!initialSetup && androidSecurityActivityOpened && keyChainAvailable && !keyChainActive &&
                keyChainLockedActivityOpened) {
            // Shown only when first start is not done, both return flags are set, the keychain is
            // available now and its use flag is off. completeSetup sets
            // keychainLockedActivityOpened only if the keychain was neither available nor flagged
            // before leaving. So an unavailable-before, available-after trip shows the hint, and
            // an available-before trip never does.
            dialogManager.showKeychainHint();
        }

        // Both flags are cleared after the check, so the hint fires at most once per visit to the
        // security settings.
        if (keyChainLockedActivityOpened) {
            preferences.keychainLockedActivityOpened.set(false);
        }

        if (androidSecurityActivityOpened) {
            preferences.androidSecurityActivityOpened.set(false);
        }

        // The scan runs only when the size row is visible, and the subclass moves it to a
        // background thread.
        if (cacheSizeTextView.getVisibility() == View.VISIBLE) {
            updateCacheSize();
        }

    }

    /**
     * Sums the lengths of the direct entries of the attachment directory. listFiles returns null
     * for a missing path or a path that is not a directory, which gives 0. Any entry that is not a
     * regular file, such as a subdirectory, throws UnsupportedOperationException. Example: files
     * of 1000 and 2500 bytes give 3500.
     */
    protected void updateCacheSize() {
        String attachmentDirectory = AttachmentPathsProvider.getInstance(getContext())
                .getAttachmentDirectory();
        File[] files = new File(attachmentDirectory).listFiles();

        long size = 0;
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    throw new UnsupportedOperationException();
                }

                size += file.length();
            }
        }

        showCacheSize(size);
    }

    /**
     * The label is updated only when isUiReady() returns true. The size is formatted by
     * ByteFormatter and inserted into the string resource.
     */
    protected void showCacheSize(long size) {
        if (isUiReady()) {
            String s = getString(R.string.textview_settings_cache_size, ByteFormatter.formatSize(size));
            cacheSizeTextView.setText(s);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks keychain availability and the version on every resume, so returning from the
        // system security settings refreshes the notes and the enabled state.
        refreshSecurityState();
    }

    // Änderung der Pull-WLAN-Checkbox speichern
    void onPullWifiToggled(CompoundButton pullWifiCheckBox, boolean isChecked) {
        presenter.storePullWifi(isChecked);
    }

    // Settings Checkbox gemäß Inhalt von backgroundSyncWifiOnly setzen
    @Override
    public void setEnabledPrimitive(boolean enabled) {
        // Called back by presenter.loadPullWifi. setChecked fires the pull-Wi-Fi listener only if
        // the state changes.
        pullWifiCheckBox.setChecked(enabled);
    }

    // Änderung der Datentracking-Checkbox speichern
    void onDataTrackingToggled(CompoundButton dataTrackingCheckBox, boolean isDataTrackingChecked) {
        presenter.storeDataTracking(isDataTrackingChecked);
    }

    // Änderung der Upload-Benachrichtigungs-Checkbox speichern
    void onUploadNotificationToggled(CompoundButton uploadNotificationCheckBox,
                                     boolean isRememberLoginChecked) {
        presenter.storeUploadNotification(isRememberLoginChecked);
    }

    // Änderung der Push-Checkbox speichern
    void onPushMessagesToggled(CompoundButton pushMessagesCheckBox,
                               boolean isPushMessagesChecked) {
        presenter.storePushMessages(isPushMessagesChecked);
    }

    // in the Checkbox for Data Tracking set or remove Hook
    @Override
    public void setEnabled(Boolean enabled) {
        // Sets the data-tracking checkbox and is called by loadDataTracking.
        dataTrackingCheckBox.setChecked(enabled);
    }

    // in the Checkbox for Upload Notification set or remove Hook
    @Override
    public void setRememberLogin(Boolean rememberLogin) {
        // Sets the upload-notification checkbox from downloadDetectionActive and is called by
        // loadUploadNotification.
        uploadNotificationCheckBox.setChecked(rememberLogin);
    }

    // in the Checkbox for Push Message set or remove Hook
    @Override
    public void setAutoLogin(Boolean autoLogin) {
        // Sets the push-messages checkbox from pushMessagesEnabled and is called by
        // loadPushMessages.
        pushMessagesCheckBox.setChecked(autoLogin);
    }

    /**
     * When true, only the keychain note is shown, with one text, and the intro is hidden.
     * Otherwise the intro is shown as well and the note uses the other text.
     */
    private void updateKeychainNote(boolean isJellyBeanMr2OrLater) {
        if (isJellyBeanMr2OrLater) {
            keychainNoteTextView.setVisibility(View.VISIBLE);
            keychainNoteTextView.setText(R.string.textview_settings_note_at_least_jb);

            introTextView.setVisibility(View.GONE);

        } else {
            introTextView.setVisibility(View.VISIBLE);

            keychainNoteTextView.setVisibility(View.VISIBLE);
            keychainNoteTextView.setText(R.string.textview_settings_note_at_least_ics_not_rooted);
        }
    }

    /**
     * Receives the same value that refreshSecurityState passes to updateKeychainNote. True hides
     * the first addition note.
     */
    private void updateKeychainAdditionNote(boolean isIceCreamSandwichOrLater) {
        if (isIceCreamSandwichOrLater) {
            keychainAddition1TextView.setVisibility(View.GONE);
        } else {
            keychainAddition1TextView.setVisibility(View.VISIBLE);
            keychainAddition1TextView.setText(R.string.textview_settings_note_at_least_ics_common);
        }
    }

    // Schlüsselbund-Elemente aktivieren oder deaktivieren
    private void updateKeychainControls(Boolean isKeychainAvailable,
                                        Boolean isJellyBeanMr1OrLater) {
        // The second addition note is hidden in every case. The controls are enabled only when the
        // second argument is false and the keychain is available: (true, false) enables them,
        // while (true, true) and (false, false) disable them.
        keychainAddition2TextView.setVisibility(View.GONE);

        if (isJellyBeanMr1OrLater) {
            keychainCheckBox.setEnabled(false);
            securityButton.setEnabled(false);
        } else if (isKeychainAvailable) {
            keychainCheckBox.setEnabled(true);
            securityButton.setEnabled(true);
        } else {
            keychainCheckBox.setEnabled(false);
            securityButton.setEnabled(false);
        }
    }

    // Sicherheitsstatus neu prüfen und Hinweise sowie Steuerelemente aktualisieren
    public void refreshSecurityState() {
        Boolean keyChainAvailable = null;
        try {
            // Prüfe, ob Keychain verfügbar ist.
            keyChainAvailable = settingsService.isKeyChainAvailable();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }

        // All three updates below receive this same isJellyBeanMr2OrLater result.
        Boolean jbVersionAvailable = deviceChecker.isJellyBeanMr2OrLater();

        updateKeychainNote(jbVersionAvailable);
        updateKeychainAdditionNote(jbVersionAvailable);
        updateKeychainControls(keyChainAvailable, jbVersionAvailable);
    }

    /**
     * Shows the security hint dialog, and only its first choice acts, by reloading the presenter.
     * firstStartDone is set right after the dialog is shown, before the user answers, so this path
     * runs only once.
     */
    public void requestKeychainActivation() {
        ThreeWayCallback thirdKeyActivationCallback = new ThreeWayCallback() {
            @Override
            public void onFirst() {
                presenter.reload();
            }

            @Override
            public void onSecond() {
            }

            @Override
            public void onThird() {
            }
        };
        dialogManager.showSecurityHintDialog(thirdKeyActivationCallback);
        preferences.firstStartDone.set(true);
    }

    // Setzt den Checkbox-Status aus dem Schlüsselbund-Flag und den Listener
    public void setupKeychainCheckBox() {
        // The checked state is set before the listener is attached, so restoring it from the flag
        // opens no dialog.
        Boolean useKeyChain = settingsService.readFlag();
        keychainCheckBox.setChecked(useKeyChain);

        final CheckBox checkBox = keychainCheckBox;

        // The first choice commits enabling the keychain, and the other two reset the box to the
        // stored flag.
        final ThreeWayCallback enableCallback = new ThreeWayCallback() {
            // User hat den Schlüsselbund aktiviert
            @Override
            public void onFirst() {
                // Erst den Schlüsselbund aktivieren
                settingsService.setUseKeyChain(true);
                helper.syncPreferences();
                // Ist der Erststart noch nicht abgeschlossen, den Sicherheitshinweis anzeigen
                if (!preferences.firstStartDone.get()) {
                    // requestKeychainActivation marks first start as done, so later enables skip
                    // it.
                    requestKeychainActivation();
                }
            }

            @Override
            public void onSecond() {
                // Detaching the listener first lets setupKeychainCheckBox reset the box to the
                // stored flag without opening a dialog again. It then attaches a fresh listener.
                checkBox.setOnCheckedChangeListener(null);
                setupKeychainCheckBox();
            }

            @Override
            public void onThird() {
                checkBox.setOnCheckedChangeListener(null);
                setupKeychainCheckBox();
            }
        };

        final ThreeWayCallback disableCallback = new ThreeWayCallback() {
            @Override
            public void onFirst() {
                settingsService.setUseKeyChain(false);
                helper.syncPreferences();
            }

            @Override
            public void onSecond() {
                checkBox.setOnCheckedChangeListener(null);
                setupKeychainCheckBox();
            }

            @Override
            public void onThird() {
                checkBox.setOnCheckedChangeListener(null);
                setupKeychainCheckBox();
            }
        };

        keychainCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Fires on any state change, including performClick from clickKeychain.
                        // The new state decides which dialog opens.
                        if (isChecked) {
                            dialogManager.showKeychainSetDialog(enableCallback);
                        } else {
                            dialogManager.showKeychainUnsetDialog(disableCallback);
                        }
                    }
                });

    }

    // Log auf die SD-Karte kopieren und anzeigen (Menü)
    public void showLog() {
        // Copies the log file to a fixed external-storage path in 8 KB chunks, then starts a
        // viewer for text/plain. A copy error is logged, but the finally block still closes the
        // streams and opens the viewer on whatever was written. An error while opening or closing
        // the streams skips the viewer and is only logged.
        try {

            FileInputStream fis = new FileInputStream(Logs.LOG_FILE);

            FileOutputStream fos = new FileOutputStream(
                    "/sdcard/de.welsarex.epostapp.log");

            BufferedOutputStream bos = new BufferedOutputStream(fos);

            try {
                byte[] buffer = new byte[8192];

                int count;
                while ((count = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
                bos.flush();
            } catch (Exception e) {
                logger.debug("Error showing log", e);
            } finally {
                bos.close();
                fis.close();

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File f = new File("/sdcard/de.welsarex.epostapp.log");
                intent.setDataAndType(Uri.fromFile(f), "text/plain");
                startActivity(intent);

            }
        } catch (Exception e) {
            logger.debug("Error showing log", e);
        }
    }

    // Log in eine vom Nutzer gewählte Datei speichern (Menü)
    public void saveLog() {
        // Opens a save dialog limited to .log files. On selection, the same 8 KB copy writes to
        // the chosen path, and the toast appears only after a successful flush. IO errors are only
        // logged.
        final Context CONTEXT = getContext();
        final String[] extensions = { ".log" };

        FileSelectorDialog filedialog = new FileSelectorDialog(CONTEXT, DialogMode.SAVE,
                new FileSelectionListener() {
                    @Override
                    public void onFileSelected(String fileName) {
                        try {

                            FileInputStream fis = new FileInputStream(Logs.LOG_FILE);

                            FileOutputStream fos = new FileOutputStream(
                                    fileName);

                            BufferedOutputStream bos = new BufferedOutputStream(fos);

                            try {
                                byte[] buffer = new byte[8192];

                                int count;
                                while ((count = fis.read(buffer)) != -1) {
                                    bos.write(buffer, 0, count);
                                }
                                bos.flush();

                                showLogSavedMessage();
                            } catch (IOException e) {
                                logger.debug("Error saving log", e);
                            } finally {
                                bos.close();
                                fis.close();
                            }
                        } catch (IOException e) {
                            logger.debug("Error saving log", e);
                        }
                    }
                }, extensions, null);

        filedialog.show();
    }

    // Click-Aktion auf Datentracking Button (Click-Aktion:  dataTrackingCheckBox.performClick();)
    public void clickDataTracking() {
        // performClick toggles the box, and the checked-change listener then stores the new value.
        dataTrackingCheckBox.performClick();
    }

    // Cache leeren (Click-Aktion auf Clear Cache Button)
    public void clearCache() {
        // Tracks the event, shows a progress dialog, clears the cache, dismisses the dialog and
        // measures again. The subclass runs this whole method in a background task, so clear()
        // blocks only that thread.
        eventLogger.trackEvent(TrackingEvent.CLEAR_CACHE);

        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance("", "");
        progressDialogFragment.show(getHostFragmentManager(), "progress_dialog");

        cacheCleaner.clear();

        progressDialogFragment.dismiss();

        // Dispatches to the subclass override, which rescans in a background task and posts the
        // new size.
        updateCacheSize();
    }

    // Click-Aktion auf Upload (Click-Aktion:  uploadNotificationCheckBox.performClick();)
    public void clickUploadNotification() {
        uploadNotificationCheckBox.performClick();
    }

    // Click-Aktion auf Push Button (Click-Aktion:  pushMessagesCheckBox.performClick();)
    public void clickPushMessages() {
        pushMessagesCheckBox.performClick();
    }

    // Click-Aktion auf Chainbutton (Click-Aktion:  keychainCheckBox.performClick())
    public void clickKeychain() {
        keychainCheckBox.performClick();
    }

    // Click-Aktion auf pull wifi Button (Click-Aktion:  pullWifiCheckBox.performClick();)
    public void clickPullWifi() {
        pullWifiCheckBox.performClick();
    }

    public void openLockscreenSettings() {
        // keyChainActive holds isKeyChainAvailable() and keyChainAvailable holds readFlag(). When
        // first start is not done and both are false, the user must confirm a hint before
        // completeSetup runs, and cancelling does nothing. In every other case completeSetup runs
        // at once.
        Boolean keyChainActive = null;

        try {
            keyChainActive = settingsService.isKeyChainAvailable();
        } catch (CryptoException e) {
            // Crypto not working
            throw new IllegalStateException(e);
        }
        Boolean initialSetup = preferences.firstStartDone.get();
        Boolean keyChainAvailable = settingsService.readFlag();

        if (!(initialSetup) && !(keyChainActive) && !(keyChainAvailable)) {
            ConfirmCallback onMyDecision = new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    presenter.completeSetup();
                }

                @Override
                public void onCancel() {
                }
            };
            dialogManager.showSecurityKeyHint(onMyDecision);
        } else {
            presenter.completeSetup();
        }
    }

    /**
     * The test menu actions write straight to preferences: the id level here, and below the
     * password and access token are overwritten with fixed literals.
     */
    protected void setUserIdLevelBasic() {
        preferences.accessTokenIdLevel.set(IdLevel.basic);
    }

    protected void setUserIdLevelPremium() {
        preferences.accessTokenIdLevel.set(IdLevel.premium);
    }

    protected void invalidatePassword() {
        preferences.password.set("InvalidatedPasswordFromATeamForATest");
    }

    protected void invalidateAccessToken() {
        preferences.accessToken.set("InvalidatedAccessTokenFromATeamForATest");
    }

    protected void forceException() {
        // getFileStreamPath rejects names that contain a path separator with
        // IllegalArgumentException, so this absolute path throws before delete runs.
        getActivity().getFileStreamPath("/data/data/de.welsarex.epostapp/files/test.test").delete();
    }

    protected void showServerHealth() {
        // Starts MainActivity from the health package through its intent builder.
        MainActivity.intentBuilder(this).start();
    }

    private void showLogSavedMessage() {
        notifier.showToast("Log gespeichert");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public android.app.Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning null makes SettingsFragment's onCreateView inflate fragment_settings itself.
        return null;
    }

}
