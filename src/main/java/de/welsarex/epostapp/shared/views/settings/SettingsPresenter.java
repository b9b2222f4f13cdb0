/*
 * Holds the logic behind the settings checkboxes and the security flow. Load methods read one
 * preference each and push it to the SettingsView, and store methods write it back and start side
 * effects such as tracking or the download-folder observer. The fields are filled by
 * SettingsPresenterImpl. setView must be called before any load call or storeDataTracking, since
 * those use the view. completeSetup records flags that the fragment reads when it is shown again
 * after the lock-screen settings.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.safe.service.DownloadFolderObserverService_;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.util2.CloudSettings;
import de.welsarex.epostapp.util2.CrashNotes;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.keystore.CryptoException;
import de.welsarex.keystore.SecureKeyManager;

/**
 * The Presenter for {@link SettingsFragment}, handling all the business logic.
 */
public class SettingsPresenter {

    SettingsView view;
    Context context;

    SafeNavigator securityHelper;
    Navigator navigator;
    PreferenceStore preferences;
    CrashNotes repository;
    CloudSettings syncController;
    SecureKeyManager settingsService;
    NoOpAnalyticsTracker eventLogger;

    public void setView(SettingsView view) {
        this.view = view;
    }

    public void reload() {
        refreshSecurityView();
    }

    public void refreshSecurityView() {
        // Both reload and refreshSecurityView only call openFolder on the SafeNavigator.
        securityHelper.openFolder();
    }

    // Merkt vor, dass die Android-Sicherheitseinstellungen geöffnet werden, und navigiert weiter
    public void completeSetup() {
        Boolean keyChainAvailable = null;
        try {
            keyChainAvailable = settingsService.isKeyChainAvailable();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
        Boolean initialSetup = preferences.firstStartDone.get();
        Boolean keyChainActive = settingsService.readFlag();

        // Always set. keychainLockedActivityOpened is set only when first start is not done and
        // the keychain is neither available nor flagged, so the values (false, false, false) set
        // both flags.
        preferences.androidSecurityActivityOpened.set(true);

        if (!(initialSetup) && !(keyChainAvailable || keyChainActive)) {
            preferences.keychainLockedActivityOpened.set(true);
        }
        navigator.openLockSettings();
    }

    public void storePullWifi(boolean syncWifiOnly) {
        preferences.backgroundSyncWifiOnly.set(syncWifiOnly);
    }

    public void storeDataTracking(boolean trackingEnabled) {
        // The preference is saved first. The host activity's tracker is registered or unregistered
        // only if it is a BaseActivity, and the cloud setting is switched in either case.
        preferences.flurryTrackingEnabled.set(trackingEnabled);
        if (trackingEnabled) {
            if (BaseActivity.class.isAssignableFrom(view.getHostActivity().getClass())) {
                ((BaseActivity) view.getHostActivity()).registerTracker();
            }

            syncController.enableTracking();
        } else {
            if (BaseActivity.class.isAssignableFrom(view.getHostActivity().getClass())) {
                ((BaseActivity) view.getHostActivity()).unregisterTracker();
            }

            syncController.disableTracking();
        }
    }

    public void storePushMessages(boolean rememberLogin) {
        preferences.pushMessagesEnabled.set(rememberLogin);
    }

    // Download-Erkennung speichern und den Beobachter-Service starten bzw. stoppen
    public void storeUploadNotification(boolean autoLogin) {
        // True starts DownloadFolderObserverService_. False logs the deactivation event and stops
        // the service.
        preferences.downloadDetectionActive.set(autoLogin);

        if (autoLogin) {
            DownloadFolderObserverService_.newBuilder(context).start();
        } else {
            eventLogger.trackEvent(TrackingEvent.UPLOAD_NOTIFICATION_FOR_DOWNLOAD_DEACTIVATED);

            DownloadFolderObserverService_.newBuilder(context).stop();
        }
    }

    // In Presenter laden, um Settings Checkbox gemäß Wert zu setzen
    public void loadPullWifi() {
        // Each load pushes one stored value into its matching view setter, here
        // backgroundSyncWifiOnly into setEnabledPrimitive.
        Boolean syncWifiOnly = preferences.backgroundSyncWifiOnly.get();
        view.setEnabledPrimitive(syncWifiOnly);
    }

    // In Presenter laden, um Settings Checkbox gemäß Wert zu setzen
    public void loadUploadNotification() {
        Boolean rememberLogin = preferences.downloadDetectionActive.get();
        view.setRememberLogin(rememberLogin);
    }

    // In Presenter laden, um Settings Checkbox gemäß Wert zu setzen
    public void loadDataTracking() {
        Boolean trackingEnabled = preferences.flurryTrackingEnabled.get();
        view.setEnabled(trackingEnabled);
    }

    // In Presenter laden, um Settings Checkbox gemäß Wert zu setzen
    public void loadPushMessages() {
        Boolean rememberLogin = preferences.pushMessagesEnabled.get();
        view.setAutoLogin(rememberLogin);
    }

}
