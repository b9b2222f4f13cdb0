package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Provides a singleton {@link SettingsFragmentProvider}.
 */
public final class SettingsFactory extends SettingsFragmentProvider {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static SettingsFactory instance;
    private Context context;
    private SettingsFactory(Context context) {
        this.context = context;
    }

    /**
     * Provides a singleton instance of this class.
     *
     * @param context A context; its application context is kept.
     * @return The singleton instance.
     */
    public static SettingsFactory getInstance(Context context) {
        if (instance == null) {
            // The global notifier is cleared while the instance is built, so setUp registers
            // nothing with whatever scope is current. The previous notifier is restored right
            // after.
            OnViewChangedNotifier __scope=OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
        	// Only the application context is kept, so the singleton never holds an activity.
        	instance = new SettingsFactory(context.getApplicationContext());
            instance.setUp();
            OnViewChangedNotifier.replaceNotifier(__scope);
        }

        return instance;
    }

    /**
     * Initializes this class and it's singleton dependencies, if there are
     * any.
     */
    private void setUp() {
    }
}
