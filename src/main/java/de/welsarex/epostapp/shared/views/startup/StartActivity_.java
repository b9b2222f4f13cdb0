/*
 * Subclass of StartupActivity that fills the parent's dependency fields and starts the folder
 * check before the parent's onCreate runs. It also reports every content-view change to
 * view-change listeners. onCreate installs this instance's notifier, runs init_, then runs the
 * parent onCreate, and finally restores the previous notifier, so only registrations made during
 * creation reach it.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.safe.views.ContextSafeNavigator;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartActivity_
        extends StartupActivity
        implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        safeController = ContextSafeNavigator.create(this);
        settings = AppSettings.getInstance(this);
        session = DefaultAppRestarter.create((Context) this);
        // startChecks ends in safeController.openFolder(), so it must come after safeController is
        // assigned above.
        startChecks();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified after the parent has installed the layout, so lookups through
        // internalFindViewById see the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

}
