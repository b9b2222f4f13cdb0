/*
 * Checks two ways the app returns to the login screen: the user tapping logout in the drawer, and
 * a relaunch after the stub server has forgotten the session and the password has changed. Both
 * tests share one class-wide server. The second test replaces it on the same port, so stopBackend
 * stops whichever instance is current. Each test logs in through the UI and drives the screens
 * with AppHost.follow. It then asserts on the resulting activity, the server's recorded requests
 * and tokens, and the app's stored credentials.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.storage.dao.SingletonUserIdentityStore;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/** Logging out from the drawer, and the forced logout when the session can no longer be renewed. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend().setIdentity("Anna", "Muster");
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void drawerLogoutEndsTheSessionClearsTheCacheAndShowsTheLogin() {
		Activity safe = AppHost.loginThroughUi(server);

		// The idle call lets the logout request and its callbacks finish, so follow can walk the
		// started activities to the screen now on top.
		safe.findViewById(R.id.drawer_logout_button).performClick();
		AppHost.idle();
		Activity screen = AppHost.follow(safe);

		assertTrue(screen.getClass().getName(), screen instanceof LoginActivity_);
		assertTrue(server.requests().contains("POST /oauth2/tokens/logout"));
		assertTrue(server.accessTokens().isEmpty());
		assertEquals("", AppPreferences.getInstance(screen).accessToken.get());
		assertNull(SingletonUserIdentityStore.getInstance(screen).getUserName());
	}

	@Test
	public void sessionThatCannotBeRenewedLeadsBackToTheLogin() throws Exception {
		Activity safe = AppHost.loginThroughUi(server);
		// The server forgets the session and the password changes elsewhere: neither refresh nor a new login works.
		int port = server.port();
		// Restarting on the same port keeps the URL that startBackend gave the app valid. The new
		// server knows only the changed password, so neither a token refresh nor a repeated login
		// with the old password succeeds.
		server.stop();
		server = new StubServer(AppHost.USER, "changed-elsewhere").start(port);

		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));

		assertTrue(screen.getClass().getName(), screen instanceof LoginActivity_);
		// The first activity serves only as a Context for reading the preferences.
		assertEquals("", AppPreferences.getInstance(safe).accessToken.get());
	}
}
