/*
 * Robolectric test that logs in against a stub backend shared by the whole class, then checks the
 * drawer's storage line and where each drawer button leads. The backend is started once before the
 * test and stopped after it, so documents added at any step stay stored for the steps after.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity_;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** The drawer shows the quota as the server has it and leads to Help, Settings and Logout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
		server.safe().addDocument(SafeStore.ROOT_ID, "Vertrag.pdf", "application/pdf", new byte[1024]);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void drawerShowsQuotaAndOpensItsScreens() throws Exception {
		Activity screen = AppHost.loginThroughUi(server);
		// Added after login, so the expected text counts both documents: 1024 + 2048 = 3072 bytes,
		// shown as 3 KB. The drawer therefore has to show the server's figure at the time it is
		// opened, not the figure from login.
		server.safe().addDocument(SafeStore.ROOT_ID, "Scan.png", "image/png", new byte[2048]);

		SafeScreen.openDrawer(screen);
		assertEquals("3 KB von 100 MB belegt", ((TextView) screen.findViewById(R.id.account)).getText().toString());

		screen.findViewById(R.id.drawer_help_button).performClick();
		AppHost.idle();
		// Each click is followed by idle and only then is the next started activity read, so each
		// assertion sees the screen that its own button opened.
		assertEquals(HelpActivity_.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.drawer_settings_button).performClick();
		AppHost.idle();
		assertEquals(SettingsActivity_.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.drawer_safe_button).performClick();
		AppHost.idle();
		assertEquals(SafeFolderActivity_.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Logout comes last, since it ends the session that the earlier clicks depend on.
		screen.findViewById(R.id.drawer_logout_button).performClick();
		AppHost.idle();
		assertTrue(AppHost.follow(screen) instanceof LoginActivity_);
		assertTrue(server.accessTokens().isEmpty());
	}
}
