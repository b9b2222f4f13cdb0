/*
 * Robolectric tests of the login screen against one stub backend, started for the whole class with
 * an identity already set. One test logs in and checks that the token, identity, user name and
 * quota are stored locally as the server gave them. Another checks the dialogs shown for an empty
 * password and for a wrong one. The third checks that the register and forgot-password links open
 * browser intents at the server's URL.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.storage.dao.SingletonUserIdentityStore;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/** Logging in through the login screen, its error messages and its links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The first and last name set here come back, joined by a space, as the stored user name.
		server = AppHost.startBackend().setIdentity("Anna", "Muster");
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void loginStoresTokenLoadsIdentityAndQuotaAndShowsTheSafe() {
		Activity safe = AppHost.loginThroughUi(server);

		assertTrue(safe.getClass().getName(), safe instanceof SafeFolderActivity_);
		PreferenceStore prefs = AppPreferences.getInstance(safe);
		// The server's token list must hold exactly the one token saved in preferences, so a
		// second login or a stale token would fail here.
		assertEquals(Collections.singletonList(prefs.accessToken.get()), server.accessTokens());
		assertEquals(AppHost.USER, prefs.accessTokenIdentity.get());
		assertEquals("Anna Muster", SingletonUserIdentityStore.getInstance(safe).getUserName());
		assertEquals(StubServer.DEFAULT_QUOTA, (long) prefs.safeQuotaMax.get());
		assertTrue(server.requests().contains("GET /mailbox/identity"));
	}

	@Test
	public void emptyFieldAndWrongPasswordShowTheirMessages() {
		Activity login = AppHost.launch();

		AppHost.typeLogin(login, AppHost.USER, "");
		assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog())
				.contains(login.getString(R.string.dialog_loginservice_loginfragment_fields_empty_text)));

		AppHost.typeLogin(login, AppHost.USER, "wrong");
		assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog())
				.contains(login.getString(R.string.dialog_loginservice_loginfragment_login_failed_text)));
		// A failed login stays on the login screen, gets no token from the server and keeps the
		// stored token empty, so no half-finished session is left behind.
		assertTrue(AppHost.follow(login) instanceof LoginActivity_);
		assertTrue(server.accessTokens().isEmpty());
		assertEquals("", AppPreferences.getInstance(login).accessToken.get());
	}

	@Test
	public void registerAndForgotPasswordOpenTheBrowser() {
		Activity login = AppHost.launch();

		login.findViewById(R.id.fragment_login_button_register).performClick();
		// The next started activity is read right after each click, so each intent is taken before
		// the next click adds another.
		Intent register = Shadows.shadowOf(login).getNextStartedActivity();
		login.findViewById(R.id.fragment_login_link_forgot_password).performClick();
		Intent forgot = Shadows.shadowOf(login).getNextStartedActivity();

		assertEquals(Intent.ACTION_VIEW, register.getAction());
		assertEquals(server.url() + "/account/register", register.getDataString());
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertEquals(server.url() + "/account/password-reset", forgot.getDataString());
	}
}
