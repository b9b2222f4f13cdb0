/*
 * Extends ToolbarHelper to fill in the helper's activity and metrics fields as soon as the object
 * is built, and to run toolbar work on the Android main thread. Configuration, hide and show calls
 * run at once when the caller is already on the main looper's thread; from any other thread they
 * are posted through UiThreadExecutor with zero delay. Padding updates are always posted.
 */
package de.welsarex.epostapp.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import de.welsarex.tools.ui.ActionBarMetricsFactory;
import de.welsarex.tools.ui.NavigationBarMetricsFactory;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Final with a private constructor, so every instance comes from create, and initialize has
 * already run before the object is returned.
 */
public final class ToolbarHandler extends ToolbarHelper {

    private Context context;

    private ToolbarHandler(Context context) {
        this.context = context;
        // initialize must run before any helper method, because those methods dereference
        // activity, actionBarMetrics and windowInsets.
        initialize();
    }

    public static ToolbarHandler create(Context context) {
        return new ToolbarHandler(context);
    }

    private void initialize() {
        actionBarMetrics = ActionBarMetricsFactory.create(this.context);
        windowInsets = NavigationBarMetricsFactory.create(this.context);

        // For any other Context, activity stays null and only a warning is logged.
        if (this.context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        } else {
            Log.w("ToolbarHandler_", "Due to Context class " +
                                              this.context.getClass().getSimpleName() +
                                              ", the @RootContext AppCompatActivity won't be populated");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConfigurationChanged(config);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ToolbarHandler.super.onConfigurationChanged(config);
                }
            }, 0L);
        }
    }

    @Override
    protected void updatePadding() {
        // Unlike the other overrides, this one has no main-thread check, so the padding change is
        // queued on the main thread rather than run inline from setLayoutFullscreen or
        // onConfigurationChanged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ToolbarHandler.super.updatePadding();
            }
        }, 0L);
    }

    @Override
    public void hideToolbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideToolbar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ToolbarHandler.super.hideToolbar();
                }
            }, 0L);
        }
    }

    @Override
    public void showToolbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToolbar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ToolbarHandler.super.showToolbar();
                }
            }, 0L);
        }
    }
}
