/*
 * Starts the application. onCreate first registers a security provider and resolves storage
 * directories, then lets DaggerApplication run injection through applicationInjector. It then
 * installs a crash handler, starts tracking, computes the version and user-agent strings and
 * completes key setup, and finally starts cloud settings. The constructor publishes the instance
 * in a static field, so getInstance, getAppContext and getAppComponent can reach it from anywhere
 * in the process. ensureSetupComplete can be called again later: it returns false while the key is
 * not ready, and it starts the startup task only on the call that actually initializes setup.
 */
package de.welsarex.epostapp;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import de.welsarex.core.Tracker;
import de.welsarex.epostapp.common.preferences.AppStartupTask;
import de.welsarex.epostapp.common.preferences.ExecutorAppStartupTask;
import de.welsarex.epostapp.config.BuildFlags;
import de.welsarex.epostapp.di.component.AppComponent;
import de.welsarex.epostapp.di.component.AppComponentBuilder;
import de.welsarex.epostapp.safe.views.document.inline.InlineDocumentException;
import de.welsarex.epostapp.util2.AppVersionInfo;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.CloudSettings;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.SecurityProviderRegistrar;
import de.welsarex.epostapp.util2.StorageDirectories;
import de.welsarex.epostapp.util2.StorageDirectoriesProvider;
import de.welsarex.keystore.CryptoException;
import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.keystore.SetupManager;

/**
 * This is the Application class for the EPostApp. It handles all the initial processes of the app.
 * All processes that only need to run once during the creation of the application site.
 *
 */
@SuppressWarnings("all")
public class EPostApplication extends DaggerApplication {

	// Logging
	private final Logs.Log2 logger = Logs.getLog(getClass());

	// Define a static instance of this class to load in memory
	protected static EPostApplication instance;
	/**
	 * Cached SetupManager singleton, filled on the first ensureSetupComplete call; it is the same
	 * object getAppInitializer returns.
	 */
	private SecureKeyManager epostSetup;

	/**
	 * versionCode, versionName and userAgent stay null until initVersionInfo runs inside onCreate.
	 */
	private String versionCode;
	private String versionName;
	private String userAgent;

	private int startCount = 0;
	private int stopCount = 0;
	private Boolean debugMode = false;
	private Boolean strictMode = false;
	/**
	 * The handler that was the process default before installExceptionHandler replaced it;
	 * uncaught throwables other than InlineDocumentException are passed on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private CloudSettings serviceComponent;
	private AppStartupTask sessionManager;
	/**
	 * Replaced in initConfiguration by the provider's instance before initTracker reads it.
	 */
	private StorageDirectories configuration2 = new StorageDirectories();
	private AppVersionInfo settings = new AppVersionInfo();
	private de.welsarex.epostapp.storage.provider.BaseCacheContentProvider storageProvider;

	public EPostApplication() {
		// Publishing the instance here, before onCreate, lets the static accessors and
		// getAppComponent use it during the rest of startup.
		instance = this;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Get the global EPostApplication instance
	 */
	public static EPostApplication getInstance() {
		return instance;
	}

	/**
	 * The key setup manager that ensureSetupComplete() initializes on start.
	 */
	public static SecureKeyManager getAppInitializer() {
		// SetupManager.getInstance caches one instance, so this returns the same object that
		// ensureSetupComplete stores in epostSetup.
		return SetupManager.getInstance(instance);
	}

	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// An InlineDocumentException is only logged and returned from, so it never reaches the
			// previous default handler.
			if (throwable instanceof InlineDocumentException) {
				logger.error("Background thread was interrupted.", throwable);
				return;
			}
			logger.error(Logs.getTag() + " - Uncaught Exception:" + throwable.getMessage(), throwable);
			// Every other throwable is logged with its message and then forwarded to the handler
			// saved in installExceptionHandler.
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}
	};
	private AppComponent appComponent;

	public AppComponent getAppComponent() {

		// Built once, lazily, from the statically published instance; later calls reuse the same
		// component.
		if (appComponent == null) {
			appComponent = AppComponentBuilder.builder()
				.application(EPostApplication.getInstance())
				.build();
		}
		return appComponent;
	}

	@Override
	protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
		// Both calls yield the same cached component; inject fills this application's members, and
		// DaggerApplication keeps the returned component as its injector.
		AppComponent appComponent = getAppComponent();
		getAppComponent().inject(this);
		return appComponent;
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate() {
		// Logging and configuration run before super.onCreate, so the security provider and
		// storage directories exist before DaggerApplication injects. The remaining setup runs
		// after injection, and the service component starts last.
		initLogging();
		initConfiguration();
		callSuperOnCreate();
		initAll();
		initServiceComponent();
	}

	public void callSuperOnCreate() {
		// super.onCreate is reached only through this method, which is why onCreate suppresses the
		// MissingSuperCall lint check; DaggerApplication's onCreate triggers injection through
		// applicationInjector.
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initLogging() {
		// BuildFlags sets enableAnalytics to false, so with the current flags the provider is
		// always registered.
		if (!BuildFlags.enableAnalytics) {
			SecurityProviderRegistrar registrar = new SecurityProviderRegistrar();
			registrar.registerProvider();
		}
	}

	protected void initConfiguration() {
		// Must run before initTracker, which asks this object whether storage is available.
		configuration2 = StorageDirectoriesProvider.getInstance(this);
	}

	protected void initAll() {
		// The crash handler is installed first, so a failure in any later step goes through it.
		installExceptionHandler();
		initTracker();
		initVersionInfo();
		initHooks();
		ensureSetupComplete();
	}

	private void initServiceComponent() {
		serviceComponent = createServiceComponent();
		// start runs on every onCreate; subclasses can swap the implementation through
		// createServiceComponent.
		serviceComponent.start();
	}

	protected CloudSettings createServiceComponent() {
		return CachedCloudSettings.getInstance(this);
	}

	private void initVersionInfo() {
		// Code and name are assigned before buildUserAgent, because it reads them through
		// getVersionCode and getVersionName.
		versionCode = String.valueOf(settings.getVersionCode());
		versionName = settings.getVersionName();
		userAgent = buildUserAgent();
	}

	private void initHooks() {
	}

	protected void initTracker() {
		// Tracking starts only when storage is available and the Tracker itself is enabled.
		if (configuration2.isStorageAvailable() && Tracker.isEnabled()) {
			Tracker.start();
		}
	}

	public boolean ensureSetupComplete() {
		if (epostSetup == null) {
			epostSetup = SetupManager.getInstance(this);
		}
		// Once the manager is initialized, the call returns true without starting the startup task
		// again.
		if (epostSetup.isInitialized()) {
			return true;
		} else {
			// If the key is not ready, the method returns false and nothing is started; a later
			// call can complete setup.
			if (!epostSetup.isKeyReady()) {
				return false;
			} else {
				try {
					epostSetup.initialize();
				} catch (CryptoException e) {
					// The checked CryptoException is rethrown unchecked, so when it happens during
					// onCreate, startup fails.
					throw new IllegalStateException(e);
				}
			}
		}
		// Created once; start is reached only on the call that just ran initialize.
		if (sessionManager == null) {
			sessionManager = ExecutorAppStartupTask.create(this);
		}
		sessionManager.start();
		return true;
	}

	private void installExceptionHandler() {
		// The previous default is saved before it is replaced, so exceptionHandler can forward to
		// it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}

	private String buildUserAgent() {
		final String brand = Build.BRAND;
		final String model = Build.MODEL;
		final String device = Build.DEVICE;
		final String androidRelease = Build.VERSION.RELEASE;
		final String androidApi = String.valueOf(Build.VERSION.SDK_INT);
		// The result has the form packageName/versionCode/versionName (BRAND MODEL DEVICE; Android
		// RELEASE SDK_INT).
		return getPackageName() +
			"/" + getVersionCode() +
			"/" + getVersionName() +
			" (" + brand +
			" " + model +
			" " + device +
			"; Android " + androidRelease +
			" " + androidApi + ")";
	}

	public String getUserAgent() {
		// If this is called before initVersionInfo, the cached string contains "null" for the
		// version parts until initVersionInfo rebuilds it.
		if (userAgent == null) {
			userAgent = buildUserAgent();
		}
		return userAgent;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public de.welsarex.epostapp.storage.provider.BaseCacheContentProvider getStorageProvider() {
		return storageProvider;
	}

	public void setStorageProvider(de.welsarex.epostapp.storage.provider.BaseCacheContentProvider storageProvider) {
		this.storageProvider = storageProvider;
	}


	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public Boolean getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(Boolean debugMode) {
		this.debugMode = debugMode;
	}

	public Boolean getStrictMode() {
		return strictMode;
	}

	public void setStrictMode(Boolean strictMode) {
		this.strictMode = strictMode;
	}

	public String getResourceString(int resourceId) {
		// The string is resolved through the static instance rather than through this.
		return getInstance().getString(resourceId);
	}

	public String getFormattedResourceString(int resourceId, Object... formatArgs) {
		return getInstance().getString(resourceId, formatArgs);
	}

}
