/*
 * Process-wide SecureKeyManager singleton; the first getInstance stores the application context,
 * fills the inherited collaborator fields, then runs initEncryptor and init.
 */
package de.welsarex.keystore;

import android.content.Context;

public final class SetupManager extends SecureKeyManager {

	private static SetupManager instance = null;

	private Context appContext;

	private SetupManager(Context context) {
		this.appContext = context;
	}

	/**
	 * The context is used only on the first call; later calls return the cached instance
	 * unchanged.
	 */
	public static SetupManager getInstance(Context context) {
		if (instance == null) {
			// clear the current guard value while setting up and restore the previous one afterwards
			final org.androidannotations.api.view.OnViewChangedNotifier guard = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
			// The application context is stored rather than the caller's context.
			instance = new SetupManager(context.getApplicationContext());
			instance.initSecretKey();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(guard);
		}
		return instance;
	}

	private void initSecretKey() {
		// All collaborators and the context are assigned before initEncryptor and init run.
		keyDerivation = DefaultKeyDerivation.getInstance(appContext);
		keyChainManager = DefaultKeyChainManager.create(appContext);
		passphraseSource = DefaultPassphraseSource.getInstance(appContext);
		secretKeySource = DefaultSecretKeySource.getInstance(appContext);
		prefsStore = DefaultPrefsFlagStore.getInstance(appContext);
		support = DeviceEnvironment.create(appContext);
		encoder = KeyStoreEncoder.getInstance(appContext);
		context = appContext;
		initEncryptor();
		init();
	}
}
