/*
 * Builds SettingsPresenter instances whose dependencies all come from one Context. create returns
 * a fresh presenter on each call. The private constructor fills every field before returning, so
 * only setView is left to the caller.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.safe.views.ContextSafeNavigator;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.CrashNoteHandler;
import de.welsarex.keystore.SetupManager;

/**
 * Factory subclass that creates and wires {@link de.welsarex.epostapp.shared.views.settings.SettingsPresenter}s.
 */
public final class SettingsPresenterImpl extends SettingsPresenter {
    private Context context_;

    private SettingsPresenterImpl(Context context) {
        this.context_ = context;
        initDependencies();
    }

    /**
     * Creates an instance of this class.
     *
     * @param context The context.
     * @return A new instance.
     */
    public static SettingsPresenterImpl create(Context context) {
        SettingsPresenterImpl impl = new SettingsPresenterImpl(context);
        return impl;
    }

    /**
     * Initialize all fields of enclosing class.
     */
    private void initDependencies() {
        // The given context is used for every dependency and is also stored as the presenter's
        // context. storeUploadNotification uses it to start and stop the observer service.
        this.securityHelper = ContextSafeNavigator.create(context_);
        this.navigator = SharedViewNavigatorFactory.create(context_);
        this.preferences = AppPreferences.getInstance(context_);
        this.repository = CrashNoteHandler.create(context_);
        this.syncController = CachedCloudSettings.getInstance(context_);
        this.settingsService = SetupManager.getInstance(context_);
        this.eventLogger = AppSettings.getInstance(context_);
        this.context = context_;
    }
}
