/*
 * Created through create, which fills every collaborator field in the constructor. The activity
 * field is set only when the context is an AppCompatActivity; otherwise a warning is logged and
 * the field stays null, so view-related calls need an activity context. Each overridden step
 * reposts the inherited step: UI steps go to the UI thread, with the drawer closing after 500 ms,
 * and the quota refresh goes to a background thread.
 */
package de.welsarex.epostapp.drawer;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import de.welsarex.epostapp.storage.dao.SingletonUserIdentityStore;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Wires the drawer handler's collaborators from a context and moves its work
 * onto the UI thread or a background thread.
 */
public final class InjectedDrawerHandler extends de.welsarex.epostapp.drawer.DrawerHandler {

    private Context context;

    private InjectedDrawerHandler(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static InjectedDrawerHandler create(Context context) {
        return new InjectedDrawerHandler(context);
    }

    private void injectDependencies() {
        loginClient = de.welsarex.epostapp.rest.login.AppLoginService.getInstance(context);
        safeNavigator = de.welsarex.epostapp.safe.views.ContextSafeNavigator.create(context);
        sharedNavigator = de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory.create(context);
        eventBus = EventBusProvider.getInstance(context);
        tracker = AppSettings.getInstance(context);
        accountData = de.welsarex.epostapp.common.preferences.AppPreferences.getInstance(context);
        userProfile = SingletonUserIdentityStore.getInstance(context);
        safeConfig = de.welsarex.epostapp.safe.logic.quota.ContextQuotaLoader.create(context);

        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        } else {
            Log.w("DrawerHandler_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext AppCompatActivity won't be populated");
        }
    }

    @Override
    public void updateHeader() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedDrawerHandler.super.updateHeader();
            }
        }, 0L);
    }

    @Override
    protected void closeDrawer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Because of the 500 ms delay, openSafe opens the folder at once while the drawer
                // closes half a second later; the same holds for help, settings and logout.
                InjectedDrawerHandler.super.closeDrawer();
            }
        }, 500L);
    }

    @Override
    protected void openSafe() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedDrawerHandler.super.openSafe();
            }
        }, 0L);
    }

    @Override
    protected void openHelp() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedDrawerHandler.super.openHelp();
            }
        }, 0L);
    }

    @Override
    protected void openSettings() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedDrawerHandler.super.openSettings();
            }
        }, 0L);
    }

    @Override
    protected void logout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedDrawerHandler.super.logout();
            }
        }, 0L);
    }

    /**
     * The inherited refresh calls updateHeader, which this class posts back to the UI thread, so
     * the quota load runs off the UI thread while the views are still changed on it.
     */
    @Override
    protected void refreshQuota() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    InjectedDrawerHandler.super.refreshQuota();
                } catch (Throwable e) {
                    // Any error is handed to the default uncaught exception handler on the worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
