/*
 * Compile-time switches, all false; EPostApplication.initLogging reads enableAnalytics.
 */
package de.welsarex.epostapp.config;

public final class BuildFlags
{
	public static final Boolean enableLogging = false;
	public static final Boolean enableStrictMode = false;
	public static final Boolean enableAnalytics = false;
}
