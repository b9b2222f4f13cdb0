/*
 * Lazily created, process-wide factory for the health fragment that holds the application context
 * rather than the caller's context. While it is constructed, the current view notifier is set to
 * null and then restored, so nothing built here registers with a screen's notifier.
 */
package de.welsarex.epostapp.shared.views.health;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServerHealthInjector extends ServerHealthFactory {
	private static ServerHealthInjector instance;

	private Context appContext;

	private ServerHealthInjector(Context context) {
		this.appContext = context;
	}

	public static ServerHealthInjector getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier lifecycle = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
			instance = new ServerHealthInjector(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(lifecycle);
		}

		return instance;
	}

	private void init() {
		// no injector initialization required
	}
}
