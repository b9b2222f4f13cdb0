/*
 * Lets the login error dialogs be shown from any thread. Each of the five overrides checks whether
 * the caller runs on the main looper's thread; if so it shows the dialog directly, otherwise it
 * posts the same superclass call to the UI thread through UiThreadExecutor with no delay.
 * Construction goes only through create, which stores the context and then sets the inherited
 * controller from AppSettings.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.util2.AppSettings;

import org.androidannotations.api.UiThreadExecutor;

public final class LoginErrorDialogsDispatcher extends LoginErrorDialogs {

    /*
     * ===========================================================================================
     * Bean
     * ===========================================================================================
     */

    private Context context;

    private LoginErrorDialogsDispatcher(Context app) {
        context = app;
        initDependencies();
    }

    public static LoginErrorDialogsDispatcher create(Context app) {
        return new LoginErrorDialogsDispatcher(app);
    }

    /*
     * ===========================================================================================
     * Configure
     * ===========================================================================================
     */

    private void initDependencies() {
        // Called in the constructor after context is set, so controller holds a value before any
        // show method can run.
        controller = AppSettings.getInstance(context);
    }

    /*
     * ===========================================================================================
     * Show dialog
     * ===========================================================================================
     */

    @Override
    public void showNoConnectionDialog() {
        // Comparing thread identities avoids posting when already on the UI thread, so the dialog
        // is shown synchronously there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionDialog();
        } else {
            // The empty id and zero delay queue the task for the main thread. The qualified super
            // call inside the Runnable reaches the parent implementation directly instead of
            // re-entering this override.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginErrorDialogsDispatcher.super.showNoConnectionDialog();
                }
            }, 0L);
        }
    }

    @Override
    public void showOfflineDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showOfflineDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginErrorDialogsDispatcher.super.showOfflineDialog();
                }
            }, 0L);
        }
    }

    @Override
    public void showNoAppAccess() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoAppAccess();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginErrorDialogsDispatcher.super.showNoAppAccess();
                }
            }, 0L);
        }
    }

    @Override
    public void showLoginFailed() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showLoginFailed();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginErrorDialogsDispatcher.super.showLoginFailed();
                }
            }, 0L);
        }
    }

    @Override
    public void showFieldsEmpty() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showFieldsEmpty();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginErrorDialogsDispatcher.super.showFieldsEmpty();
                }
            }, 0L);
        }
    }

}
