/*
 * Holds the app's typed preference handles, each wrapping one key of a single SharedPreferences
 * file together with its default. init asks the application's dependency component to inject the
 * preferences field and then builds every handle over it; context must already be set, because the
 * camera default reads it. initPreferences can also be called directly with another
 * SharedPreferences, which bypasses injection. clearPreferences wipes every key in the file in one
 * commit.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.safe.model.SortOrder;
import de.welsarex.epostapp.util2.IOUtils;
import de.welsarex.prefs.typed.BooleanPreference;
import de.welsarex.prefs.typed.DatePreference;
import de.welsarex.prefs.typed.EnumPreference;
import de.welsarex.prefs.typed.IntegerPreference;
import de.welsarex.prefs.typed.LongPreference;
import de.welsarex.prefs.typed.StringPreference;

import java.io.IOException;
import java.util.Date;

public class PreferenceStore {
    /**
     * Set by a subclass before init; only hasCamera reads it.
     */
    Context context;
    /**
     * Filled by injection in init. clearPreferences edits this object directly, so it has to be
     * the file the handles were built over for a clear to reach them.
     */
    public SharedPreferences preferences;

    public StringPreference testMode;

    // user status
    public StringPreference accessToken;
    /**
     * Token strings default to empty. The expiry defaults to Date(0), the epoch, so an unset
     * expiry always lies in the past.
     */
    public StringPreference accessTokenType;
    public DatePreference accessTokenExpiry;
    public StringPreference accessTokenIdentity;
    public StringPreference accessTokenScopes;

    // user credentials
    public StringPreference username;
    /**
     * PreferenceSync writes username and password back only when the keychain flag is set.
     */
    public StringPreference password;

    // app status
    public BooleanPreference securityHintDone;
    public BooleanPreference firstStartDone;
    public BooleanPreference androidSecurityActivityOpened;
    public BooleanPreference keychainLockedActivityOpened;
    public BooleanPreference securityResetHintShown;
    public BooleanPreference serviceError;
    public BooleanPreference flurryTrackingEnabled;
    /**
     * Push messages default to enabled and the camera-compatibility flag to the device camera
     * check; every other flag in this group defaults to false.
     */
    public BooleanPreference pushMessagesEnabled;
    public BooleanPreference backgroundSyncWifiOnly;
    public BooleanPreference flurryFirstStartDialogShown;
    public BooleanPreference pushFirstStartDialogShown;
    public BooleanPreference giniCompatible;
    /**
     * Defaults to 0 until a version is stored.
     */
    public IntegerPreference lastAppVersion;

    // login level
    public EnumPreference<IdLevel> accessTokenIdLevel;
    /**
     * Sorting defaults to ascending alphabetical order.
     */
    public BooleanPreference sortAscending;
    public EnumPreference<SortOrder> sortType;

    public StringPreference imprintPage;

    public BooleanPreference simpleUpgradeHintShown;

    /**
     * Both quota values default to 0. PreferenceSync reads them without removing them before its
     * clear, then writes them back.
     */
    public LongPreference safeQuotaCurrent;

    public LongPreference safeQuotaMax;
    /**
     * Download detection defaults to active with a last run at the epoch. List view defaults to on
     * and thumbnail width to 0.
     */
    public BooleanPreference downloadDetectionActive;
    public DatePreference lastDownloadDetection;
    public BooleanPreference listViewMode;
    public IntegerPreference thumbnailWidth;

    public void init()
    {
        // Injection has to come first: initPreferences reads the preferences field, which stays
        // null until the component fills it.
        EPostApplication.getInstance().getAppComponent().inject(this);
        initPreferences(preferences);
    }

    /**
     * Every call replaces all handle fields, so a handle someone held from before keeps pointing
     * at the earlier file. The imprint asset and the camera check are evaluated again on each
     * call.
     */
    public void initPreferences(SharedPreferences iniMockedPreferences) {

        testMode = new StringPreference(iniMockedPreferences,
                "epost_test", "");

        accessToken = new StringPreference(iniMockedPreferences,
                "epost_accesstoken", "");

        accessTokenType = new StringPreference(iniMockedPreferences,
                "epost_accesstoken_type", "");

        accessTokenExpiry = new DatePreference(iniMockedPreferences,
                "epost_accesstoken_expires_in_date", new Date(0));

        accessTokenIdentity = new StringPreference(iniMockedPreferences,
                "epost_accesstoken_identity", "");

        accessTokenScopes = new StringPreference(iniMockedPreferences,
                "epost_accesstoken_scopes", "");

        username = new StringPreference(iniMockedPreferences,
                "epost_credentials_username", "");

        password = new StringPreference(iniMockedPreferences,
                "epost_credentials_password", "");

        securityHintDone = new BooleanPreference(iniMockedPreferences,
                "epost_security_hint_done", false);

        firstStartDone = new BooleanPreference(iniMockedPreferences,
                "epost_is_first_start_done", false);

        androidSecurityActivityOpened = new BooleanPreference(iniMockedPreferences,
                "epost_is_android_security_activity_opened", false);

        keychainLockedActivityOpened = new BooleanPreference(iniMockedPreferences,
                "epost_is_android_security_activity_keychain_locked_opened", false);

        securityResetHintShown = new BooleanPreference(iniMockedPreferences,
                "epost_show_security_reset_to_simple_hint", false);

        serviceError = new BooleanPreference(iniMockedPreferences,
                "epost_is_service_error", false);

        flurryTrackingEnabled = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_flurry_tracking_is_enabled", false);

        pushMessagesEnabled = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_push_messages_are_enabled", true);

        // The default is computed at build time: true only when the device reports both a camera
        // and autofocus.
        giniCompatible = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_is_gini_compatible", hasCamera());
        backgroundSyncWifiOnly = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_do_background_sync_only_if_wifi", false);

        flurryFirstStartDialogShown = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_flurry_tracking_is_first_start_dialog_shown", false);

        pushFirstStartDialogShown = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_push_messages_is_first_start_dialog_shown", false);

        lastAppVersion = new IntegerPreference(iniMockedPreferences, "epost_pref_key_last_app_version", 0);

        // The default is null, unlike the other enum handle, which defaults to alphabetical order.
        accessTokenIdLevel = new EnumPreference<IdLevel>(iniMockedPreferences, "epost_accesstoken_id_level",
                null, IdLevel.class);
        sortType = new EnumPreference<SortOrder>(iniMockedPreferences, "epost_sort_type",
                SortOrder.alphabetically, SortOrder.class);
        sortAscending = new BooleanPreference(iniMockedPreferences, "epost_sort_ascending",
                true);

        // The default is the bundled imprint HTML, read eagerly. A failed asset read makes
        // initialization throw a RuntimeException.
        imprintPage = new StringPreference(iniMockedPreferences, "epost_imprint_page", loadImprintHtml());
        simpleUpgradeHintShown = new BooleanPreference(iniMockedPreferences,
                "epost_pref_key_is_simple_upgrade_hint_shown", false);
        safeQuotaCurrent = new LongPreference(iniMockedPreferences, "epost_pref_key_safe_quota_current", 0l);
        safeQuotaMax = new LongPreference(iniMockedPreferences, "epost_pref_key_safe_quota_max", 0l);

        downloadDetectionActive = new BooleanPreference(iniMockedPreferences, "epost_pref_key_safe_is_download_detection_active", true);
        lastDownloadDetection = new DatePreference(iniMockedPreferences, "epost_pref_key_safe_last_download_detection", new Date(0));
        listViewMode = new BooleanPreference(iniMockedPreferences, "epost_pref_key_is_list_view_mode", true);
        thumbnailWidth = new IntegerPreference(iniMockedPreferences, "epost_pref_key_thumbnail_width", 0);
    }

    String loadImprintHtml() {
        // Uses the application's static context, not this store's context field.
        AssetManager assets = EPostApplication.getAppContext().getAssets();
        try {
            return IOUtils.readToString(assets.open(
                    "html/imprint.html"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    boolean hasCamera() {

        PackageManager pm = context.getPackageManager();

        // False on a system whose os.name equals the literal tested here, whatever the hardware. A
        // null os.name does not match, so the two feature checks decide.
        boolean hasRequired = !org.apache.commons.lang3.StringUtils.equals(
                System.getProperty("os.name"), "qnx") && pm.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA) &&
                pm.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        return hasRequired;
    }

    public void clearPreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so the clear is persisted before this method returns.
        editor.commit();
    }

}
