/*
 * Process-wide MailboxService2 for the Android app. getInstance creates it once from the
 * application context, sets its REST client, and then lets the app component inject the remaining
 * fields.
 */
package de.welsarex.epostapp.rest.mailbox;

import android.content.Context;

import de.welsarex.epostapp.rest.ConnectivityChecker;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppMailboxService extends MailboxService2 {

    private static AppMailboxService instance;

    private Context context;

    private AppMailboxService(final Context context) {
        this.context = context;
    }

    public static AppMailboxService getInstance(final Context context) {
        if (instance == null) {
            // The view-change notifier is detached while the instance is built and restored
            // afterwards.
            final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppMailboxService(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        restClient = ConnectivityChecker.getInstance(context);
        inject();
    }
}
