/*
 * Builds one process-wide UserIdentityStore whose collaborators are the shared address DAOs and
 * cursor helper, all bound to the application context. getInstance creates it lazily on the first
 * call and returns the same object afterwards. initStores has to fill the inherited fields before
 * the store is handed out, because every base-class query goes through them.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.tools.SharedCursorUtils;

public final class SingletonUserIdentityStore extends UserIdentityStore {

	private Context appContext;
	private static SingletonUserIdentityStore instance;

	private SingletonUserIdentityStore(Context appContext) {
		this.appContext = appContext;
	}

	public static SingletonUserIdentityStore getInstance(Context context) {
		if (instance == null) {
			// Clear the shared state while the instance is built and restore the previous one afterwards
			OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			// The application context is stored rather than the caller's, so the cached instance
			// does not keep a shorter-lived context reachable.
			instance = new SingletonUserIdentityStore(context.getApplicationContext());
			instance.initStores();
			OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}

	private void initStores() {
		postalAddressStore = SingletonIdentityAddressFeldDao.getInstance(appContext);
		epbAddressStore = SingletonIdentityAddressDao.getInstance(appContext);
		documentStore = SingletonAddressDao.getInstance(appContext);
		cursorUtils = SharedCursorUtils.getInstance(appContext);
		context = appContext;
	}

}
