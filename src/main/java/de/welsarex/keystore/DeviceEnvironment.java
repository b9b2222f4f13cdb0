/*
 * Holds an application context on top of the ApiLevelChecks capability checks.
 */
package de.welsarex.keystore;

import android.content.Context;

public final class DeviceEnvironment extends ApiLevelChecks {

	private Context context;

	private DeviceEnvironment(Context context) {
		this.context = context;
		setUp();
	}

	/**
	 * Instances come only from this factory method, because the constructor is private.
	 */
	public static DeviceEnvironment create(Context context) {
		return new DeviceEnvironment(context);
	}

	private void setUp() {}

}
