/*
 * Launches the app from its launcher intent on a fresh install, against a class-wide stub server.
 * It follows the started activities to the screen on top and checks that this is the login screen.
 * Its login button must carry the login_button string and appear among the visible texts.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/** The launcher on a fresh install ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
	public void launcherShowsTheLoginScreenToANewUser() {
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));

		assertTrue(screen.getClass().getName(), screen instanceof LoginActivity_);
		Button login = screen.findViewById(R.id.fragment_login_button_login);
		assertEquals(screen.getString(R.string.login_button), login.getText().toString());
		// visibleTexts skips views that are not VISIBLE, and the children of such views too, so
		// this also checks that the button is shown and not only labelled.
		assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.login_button)));
	}
}
