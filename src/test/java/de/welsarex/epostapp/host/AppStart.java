/*
 * Starts the app from its launcher intent against a stub server and follows the started activities
 * to the screen on top. It prints the server URL, the login credentials, the screen's class and
 * its visible texts. Native graphics mode lets AppHost.screenshot draw the real window into a PNG.
 */
package de.welsarex.epostapp.host;

import android.app.Activity;
import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import de.welsarex.stub.server.StubServer;

/**
 * The README's start command: the app started from its launcher against the REST stand-in; prints
 * what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(app)));
		System.out.println("Backend (REST stand-in): " + server.url() + "  user: " + AppHost.USER + "  password: " + AppHost.PASSWORD);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppHost.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
		// The path is relative to the working directory the test runs in; screenshot creates
		// missing parent directories.
		File png = new File("target/screen.png");
		AppHost.screenshot(screen, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
