/*
 * Process-wide LoginService2 for the Android app. getInstance builds it once from the application
 * context, sets preferences, account store and REST client, and then calls inject() for the
 * remaining fields. logout is overridden so the network call runs on a background executor instead
 * of the caller's thread.
 */
package de.welsarex.epostapp.rest.login;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.rest.ConnectivityChecker;
import de.welsarex.epostapp.util2.DefaultLegacyPayloadDecoder;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppLoginService extends LoginService2 {

    private static AppLoginService instance;

    private Context context;

    private AppLoginService(final Context context) {
        this.context = context;
    }

    public static AppLoginService getInstance(final Context context) {
        if (instance == null) {
            // The current view-change notifier is detached while the service is built and restored
            // right after, so construction is not tied to whatever notifier was active.
            final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Only the application context is kept, so the singleton does not hold on to an
            // Activity passed in.
            instance = new AppLoginService(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        preferences = AppPreferences.getInstance(context);
        accountStore = DefaultLegacyPayloadDecoder.create(context);

        restClient = ConnectivityChecker.getInstance(context);
        inject();
    }

    @Override
    public void logout(String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AppLoginService.super.logout(accessToken);
                } catch (final Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
