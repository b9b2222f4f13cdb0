/*
 * Rebuilds the stored preferences around a key change. When a new key is reported, each tracked
 * value is read and removed, the keychain key is deleted, the whole file is cleared, the secret
 * key is reloaded with the earlier keychain flag, and the values are written back under
 * conditions. When the key is reported missing, only the security-reset hint flag is raised. Both
 * fields must be set and register called before any callback arrives.
 */
package de.welsarex.epostapp.common.preferences;

import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Logs.Log2;
import de.welsarex.keystore.SecretKeyListener;
import de.welsarex.keystore.SecureKeyManager;

import java.util.Date;

@Deprecated
public class PreferenceSync implements SecretKeyListener {
    final private static Log2 logger = Logs
            .getLog(PreferenceSync.class);

    /**
     * Supplies the keychain flag and the key lifecycle, and is the object this listener registers
     * with.
     */
    SecureKeyManager syncManager;
    PreferenceStore preferences;

    protected void register() {
        syncManager.setListener(this);
    }

    public void syncPreferences() {

        try {

            // Each read-then-remove pair keeps the value in a local so it survives the clear
            // further down.
            String accessToken = preferences.accessToken.get();
            preferences.accessToken.remove();

            Date accesTokenExpiryDate = preferences.accessTokenExpiry.get();
            preferences.accessTokenExpiry.remove();

            String accesTokenIdentity = preferences.accessTokenIdentity.get();
            preferences.accessTokenIdentity.remove();

            String accesTokenType = preferences.accessTokenType.get();
            preferences.accessTokenType.remove();

            String accessTokenScopes = preferences.accessTokenScopes.get();
            preferences.accessTokenScopes.remove();

            String testMode = preferences.testMode.get();
            preferences.testMode.remove();

            Boolean isSecurityHintDone = preferences.securityHintDone
                    .get();
            preferences.securityHintDone.remove();

            Boolean isFirstStartDone = preferences.firstStartDone.get();
            preferences.firstStartDone.remove();

            Boolean isAndroidSecurityActivityOpened = preferences.androidSecurityActivityOpened
                    .get();
            preferences.androidSecurityActivityOpened.remove();

            Boolean isKeychainLockedActivityOpened = preferences.keychainLockedActivityOpened
                    .get();
            preferences.keychainLockedActivityOpened.remove();

            String username = preferences.username.get();
            preferences.username.remove();

            String password = preferences.password.get();
            preferences.password.remove();

            Boolean isServiceError = preferences.serviceError.get();
            preferences.serviceError.remove();

            Boolean isFlurryTrackingEnabled = preferences.flurryTrackingEnabled
                    .get();
            preferences.flurryTrackingEnabled.remove();

            Boolean isPushMessagessEnabled = preferences.pushMessagesEnabled
                    .get();
            preferences.pushMessagesEnabled.remove();

            IdLevel idLevel = preferences.accessTokenIdLevel.get();
            preferences.accessTokenIdLevel.remove();

            Boolean isPushMessagessFirstDialogShown = preferences.pushFirstStartDialogShown
                    .get();
            preferences.pushFirstStartDialogShown.remove();

            Boolean isFlurryFirstDialogShown = preferences.flurryFirstStartDialogShown
                    .get();
            preferences.flurryFirstStartDialogShown.remove();

            Integer lastAppVersion = preferences.lastAppVersion.get();
            preferences.lastAppVersion.remove();

            Boolean simpleUpgradeHintShown = preferences.simpleUpgradeHintShown.get();
            preferences.simpleUpgradeHintShown.remove();

            // The quota values are read but not removed here; the clear drops them and they are
            // written back at the end.
            Long safeQuotaCurrent = preferences.safeQuotaCurrent.get();
            Long safeQuotaMax = preferences.safeQuotaMax.get();

            Boolean downloadDetection = preferences.downloadDetectionActive.get();
            preferences.downloadDetectionActive.remove();

            Date lastDownloadDetection = preferences.lastDownloadDetection.get();
            preferences.lastDownloadDetection.remove();

            // reset keychain key/hold current key
            Boolean useKeychain = syncManager.readFlag();
            // The flag is read before the key is deleted so the same setting can be given back to
            // the manager after the clear.
            syncManager.deleteKeyChainKey();

            // Clears every key in the file, including the ones not captured above: the
            // security-reset hint, camera compatibility, wifi-only sync, sort settings, imprint
            // page, list view and thumbnail width.
            preferences.clearPreferences();

            syncManager.setUseKeyChain(useKeychain);
            // Write-back starts only after the secret key has been reloaded.
            syncManager.loadSecretKey();

            // Token data returns only when both credentials are non-empty. For example, with
            // username user1 and an empty password, token, expiry, type and scopes stay cleared
            // while the identity below is still restored.
            if (!username.isEmpty() && !password.isEmpty()) {
                preferences.accessToken.set(accessToken);
                preferences.accessTokenExpiry.set(accesTokenExpiryDate);
                preferences.accessTokenType.set(accesTokenType);
                preferences.accessTokenScopes.set(accessTokenScopes);
            }

            preferences.accessTokenIdentity.set(accesTokenIdentity);
            preferences.testMode.set(testMode);
            preferences.securityHintDone.set(isSecurityHintDone);
            preferences.firstStartDone.set(isFirstStartDone);
            preferences.androidSecurityActivityOpened.set(isAndroidSecurityActivityOpened);
            preferences.keychainLockedActivityOpened.set(isKeychainLockedActivityOpened);

            // Credentials are written back only when the keychain flag read earlier was true;
            // otherwise they stay cleared.
            if (useKeychain) {
                preferences.username.set(username);
                preferences.password.set(password);
            }

            preferences.serviceError.set(isServiceError);
            preferences.flurryTrackingEnabled.set(isFlurryTrackingEnabled);
            preferences.flurryFirstStartDialogShown.set(isFlurryFirstDialogShown);
            preferences.pushMessagesEnabled.set(isPushMessagessEnabled);
            preferences.pushFirstStartDialogShown.set(isPushMessagessFirstDialogShown);

            preferences.lastAppVersion.set(lastAppVersion);
            preferences.accessTokenIdLevel.set(idLevel);
            preferences.simpleUpgradeHintShown.set(simpleUpgradeHintShown);
            preferences.safeQuotaCurrent.set(safeQuotaCurrent);
            preferences.safeQuotaMax.set(safeQuotaMax);
            preferences.downloadDetectionActive.set(downloadDetection);
            preferences.lastDownloadDetection.set(lastDownloadDetection);

        } catch (Exception e) {
            logger.error2(Logs.getTag(), e);
        }
    }

    @Override
    public void onKeyCreated() {
        // Runs the full capture, clear and restore cycle on the callback's thread.
        syncPreferences();
    }

    @Override
    public void onKeyMissing() {
        // Only raises the hint flag; no other stored value is touched.
        preferences.securityResetHintShown.set(true);
    }
}
