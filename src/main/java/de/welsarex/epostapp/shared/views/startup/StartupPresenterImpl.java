/*
 * Concrete presenter that builds its collaborators from a Context and sends checkStartup and
 * restartApp to the UI thread through UiThreadExecutor. The parent's dialog callbacks call these
 * overridable methods, so every re-entry into the chain and every restart takes the posted path. A
 * restart waits 500 ms before the parent sets its own 500 ms alarm.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CrashNoteHandler;
import de.welsarex.epostapp.util2.DefaultLegacyPayloadDecoder;
import de.welsarex.keystore.SetupManager;
import org.androidannotations.api.UiThreadExecutor;

public final class StartupPresenterImpl extends StartupPresenter  {
    private Context context;

    private StartupPresenterImpl(Context context1) {
        context = context1;
        initDependencies();
    }

    private void initDependencies() {
        settings = AppSettings.getInstance(context);
        navigator = SharedViewNavigatorFactory.create(context);
        dialogs = ThreadSafeWarningDialogs.create(context);
        preferences = AppPreferences.getInstance(context);
        updater = CrashNoteHandler.create(context);
        migrator = SetupManager.getInstance(context);
        dataStore = DefaultLegacyPayloadDecoder.create(context);
        // activity is set only for a BaseActivity context; otherwise a warning is logged and
        // activity stays null. checkStartup and restartApp read activity, so they need such a
        // context.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("EPostStartDialogs_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
        // showDialogs runs last so that dialogs receives the activity resolved above.
        showDialogs();
    }

    @Override
    public void checkStartup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calling through super runs the parent's logic directly instead of posting again.
                StartupPresenterImpl.super.checkStartup();
            }
        }, 0L);
    }

    @Override
    protected void restartApp() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartupPresenterImpl.super.restartApp();
            }
        }, 500L);
    }

    public static StartupPresenterImpl create(Context context1) {
        return new StartupPresenterImpl(context1);
    }
}
