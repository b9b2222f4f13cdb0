/*
 * Runs a chain of startup dialogs on the host activity, opening at most one per pass. checkStartup
 * tries, in order, the first-run push-message prompt, the security hint, a stored crash note and a
 * data-reset prompt. Each returns true when it opened a dialog, and the || chain stops at the
 * first true. Dialog callbacks store the user's choice in preferences and usually call
 * checkStartup again, so the chain moves forward one dialog at a time. Fields are assigned by a
 * subclass, and showDialogs needs activity to be set first.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.welsarex.keystore.CryptoException;
import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.common.ui.dialogs.WarningDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.util2.CrashNotes;
import de.welsarex.epostapp.util2.LegacyPayloadDecoder;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;

public class StartupPresenter {
    BaseActivity activity;

    Navigator navigator;

    NoOpAnalyticsTracker settings;

    PreferenceStore preferences;

    SecureKeyManager migrator;

    CrashNotes updater;

    WarningDialogs dialogs;

    LegacyPayloadDecoder dataStore;

    public void showDialogs() {
        dialogs.setHost(activity);
    }

    public void checkStartup() {
        // A one-shot flag on the activity skips exactly one pass; clearing it lets the next call
        // run normally.
        if (activity.suppressStartDialogsCheck) {
            activity.suppressStartDialogsCheck = false;
            return;
        }
        // When the UI is not ready, the pass ends without showing anything, and nothing here
        // schedules a retry.
        if (!activity.isUiReady()) {
            return;
        }

        boolean visible = showFirstRunDialog();
        visible = visible || shouldSkipCheck();
        visible = visible || showWelcomeDialog();
        visible = visible || handleUpdate();
        visible = visible || checkDataMigration();
        // Only when no dialog opened does the chain fall through to goToMainIfReady; its return
        // value is ignored.
        if (!visible) {
            goToMainIfReady();
        }
    }

    private boolean goToMainIfReady() {
        // Default settings open only when the androidSecurityActivityOpened preference is true;
        // otherwise the pass ends quietly.
        if (preferences.androidSecurityActivityOpened.get()) {
            navigator.openDefaultSettings();
            return true;
        }
        return false;
    }

    private boolean shouldSkipCheck() {
        return false;
    }

    /**
     * The prompt shows until pushFirstStartDialogShown is true. All three options set it, so it
     * appears once. The first and third options enable push messages and the second disables them.
     */
    private boolean showFirstRunDialog() {
        if (!preferences.pushFirstStartDialogShown.get()) {
            dialogs.showPushMessagesHint(new ThreeWayCallback() {

                @Override
                public void onFirst() {
                    saveFirstRunAccepted();
                    checkStartup();
                }

                @Override
                public void onSecond() {
                    saveFirstRunDeclined();
                    checkStartup();
                }

                @Override
                public void onThird() {
                    saveFirstRunAccepted();
                    checkStartup();
                }
            });
            return true;
        } else
            return false;
    }

    private void saveFirstRunAccepted() {
        preferences.pushFirstStartDialogShown.put(true);
        preferences.pushMessagesEnabled.put(true);
    }

    private void saveFirstRunDeclined() {
        preferences.pushFirstStartDialogShown.put(true);
        preferences.pushMessagesEnabled.put(false);
    }

    /**
     * Despite its name, this handles a stored crash note. Confirming shows the note's text, and
     * cancelling deletes it. Both paths clear the note before resuming, so the prompt cannot
     * reopen on the next pass.
     */
    private boolean handleUpdate() {
        if (CrashNotes.hasCrashNote()) {
            dialogs.showCrashConfirm(
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            showUpdateMessage();
                        }

                        @Override
                        public void onCancel() {
                            CrashNotes.clearCrashNote();
                            checkStartup();
                        }
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * Both buttons lead to dismiss, so the note is cleared and the chain resumes whichever the
     * user picks.
     */
    private void showUpdateMessage() {
        String crashNote = CrashNotes.readCrashNote();
        dialogs.showCrashHint(crashNote,
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dismiss();
                    }

                    public void dismiss() {
                        CrashNotes.clearCrashNote();
                        checkStartup();
                    }
                });
    }

    private boolean checkDataMigration() {
        try {
            boolean hasKeyChain = migrator.isKeyChainAvailable();
            boolean migratedWithoutKeyChain = migrator.readFlag();
            boolean lostKeyChainAfterExistingKey = preferences.securityResetHintShown.get();
            // The reset prompt shows when the migrator flag is set without an available keychain,
            // or when securityResetHintShown is true. For example, flag true and keychain false
            // opens it even if the hint preference is false.
            if ((migratedWithoutKeyChain && !hasKeyChain) || lostKeyChainAfterExistingKey) {
                dialogs.showResetToSimpleTextConfirm(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        completeReset();
                    }

                    @Override
                    public void onCancel() {
                        completeReset();
                    }

                    // Both buttons end here. Caches are cleared and the secret key reloaded before
                    // the hint flag is reset. The flag reset keeps the second condition from
                    // forcing the prompt again after the restart.
                    private void completeReset() {
                        dataStore.clearCaches();
                        try {
                            migrator.loadSecretKey();
                        } catch (CryptoException e) {
                            // CryptoException is checked, and the callback cannot throw it, so it
                            // is rethrown unchecked.
                            throw new IllegalStateException(e);
                        }
                        preferences.securityResetHintShown.put(false);
                        restartApp();
                    }
                });
                return true;
            }
        } catch (CryptoException e) {
            // Key-chain or flag read failures are wrapped the same way, aborting the pass instead
            // of skipping the check.
            throw new IllegalStateException(e);
        }
        return false;
    }

    /**
     * Schedules a relaunch with the same fixed request code and 500 ms RTC alarm as the launch
     * activity, then ends the process.
     */
    protected void restartApp() {
        Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500L, mPendingIntent);
        System.exit(0);
    }

    private boolean showWelcomeDialog() {
        boolean hintDone = preferences.securityHintDone.get();
        // This is the same migrator flag that checkDataMigration reads, so a set flag suppresses
        // this hint.
        boolean securityActivityOpened = migrator.readFlag();
        if (!securityActivityOpened && !hintDone) {
            dialogs.showSecurityHint(new ThreeWayCallback() {
                @Override
                public void onFirst() {
                    preferences.securityHintDone.put(true);
                    checkStartup();
                }

                @Override
                public void onSecond() {
                    preferences.securityHintDone.put(true);
                    // This option opens settings instead of calling checkStartup, so the chain
                    // pauses until something calls it again.
                    navigator.openSettings(true);
                }

                @Override
                public void onThird() {
                    preferences.securityHintDone.put(true);
                    checkStartup();
                }
            });
            return true;
        } else
            return false;
    }
}
