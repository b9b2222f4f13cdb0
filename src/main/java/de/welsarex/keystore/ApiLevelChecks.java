package de.welsarex.keystore;

import android.os.Build;

/**
 * Provides helpers to check OS abilities and capabilities based on version API levels and on the
 * runtime environment.
 */
public class ApiLevelChecks {

	/** Indicates whether the OS runs at least Ice Cream Sandwich (API level 14). */
	protected boolean supportsIcs() {
		// Compares the runtime SDK level against the constant, so it reflects the device, not the
		// build target.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/** Indicates whether the OS runs at least Jelly Bean MR2 (API level 18). */
	@SuppressWarnings("unused")
	protected boolean supportsJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Indicates whether the application is running on Android OS or in a local environment, e.g.
	 * unit tests are launched on desktop machine.
	 * 
	 * <p>Detection is based on vendor property, returned by {@code System.getProperties()} and
	 * returns {@code true} if vendor is equal to "http://www.android.com/" or
	 * {@code Flags.DEBUG_ENABLED} is set to {@code true}.</p>
	 * 
	 * @return {@code true} if running on Android dalvik VM, {@code false} otherwise.
	 */
	protected boolean isAndroidRuntime() {
		// With the debug flag on, the check always answers true, including on desktop JVMs used
		// for tests.
		if (Flags.DEBUG_ENABLED)
			return true;
		// When the property is absent, the fallback "nix" never matches, so the result is false.
		return "http://www.android.com/".equals(System.getProperties().getProperty("java.vendor.url", "nix"));
	}

}
