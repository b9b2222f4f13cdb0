/*
 * Drives the help and contact screen and everything it reaches. The rate and help buttons hand off
 * to other apps by intent. The about, imprint and privacy screens are each opened and then left
 * with back. Each test starts in a fresh process via ProcessRestart, against one class-wide stub
 * server whose imprint text is set at class start. The second test stops that server to see the
 * imprint fall back to the bundled asset, then restarts it on the same port. The private helpers
 * wrap the click, idle and follow sequence, and read asset text.
 */
package de.welsarex.epostapp.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.ProcessRestart;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppActivity_;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpActivity_;
import de.welsarex.epostapp.shared.views.imprint.ImprintActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/** Help & contact, reaching about, imprint, privacy and the rate / help intents. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * HTML the server returns for the imprint; the imprint screen must load it and also store it.
	 */
	private static final String IMPRINT = "<p>Stand-in Imprint GmbH, Teststr. 1</p>";
	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
		server.setImprintText(IMPRINT);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void newProcess() throws Exception {
		ProcessRestart.startProcess();
	}

	@Test
	public void helpReachesRateAppHelpAboutImprintAndPrivacy() throws Exception {
		Activity safe = AppHost.loginThroughUi(server);
		SafeScreen.openDrawer(safe);
		safe.findViewById(R.id.drawer_help_button).performClick();
		AppHost.idle();
		Activity help = AppHost.follow(safe);
		assertTrue(help instanceof HelpActivity_);

		// tap returns the next intent the help screen started without launching it, so its action
		// and data can be checked directly.
		assertEquals(Uri.parse("market://details?id=" + help.getPackageName()), tap(help, R.id.buttonview_help_rate_app).getData());
		Intent browser = tap(help, R.id.buttonview_help_help);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(help.getString(R.string.cloud_help_url), browser.getDataString());

		Activity about = open(help, R.id.buttonview_about_aboutapp, AboutAppActivity_.class);
		ShadowWebView.LoadData page = shadowOf((WebView) about.findViewById(R.id.webViewAboutApp)).getLastLoadData();
		// The about page is loaded as base64 data, so it is decoded before the comparison with the
		// asset's UTF-8 text.
		assertEquals(asset(about, "html/aboutapp.html"), new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8));
		assertEquals(help, back(about));

		Activity imprint = open(help, R.id.buttonview_about_imprint, ImprintActivity_.class);
		// Unlike the about page, the imprint's loaded data is compared as is, with no decoding.
		assertEquals(IMPRINT, shadowOf((WebView) imprint.findViewById(R.id.webViewImprint)).getLastLoadData().data);
		assertEquals(IMPRINT, AppPreferences.getInstance(imprint).imprintPage.get());
		assertEquals(help, back(imprint));

		Activity privacy = open(help, R.id.buttonview_about_privacy, PrivacyInfoActivity_.class);
		// The privacy page is loaded by URL from the assets, not as data.
		assertEquals("file:///android_asset/html/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webViewPrivacyInfo)).getLastLoadedUrl());
		assertEquals(help, back(privacy));

		// With checkActivities on, Robolectric throws when no activity resolves an intent. The
		// market intent therefore fails, and the app shows its no-browser toast.
		shadowOf(help.getApplication()).checkActivities(true); // without an app for market: the rate button shows a toast
		help.findViewById(R.id.buttonview_help_rate_app).performClick();
		assertEquals(help.getString(R.string.no_browser_app_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imprintShowsTheStoredPageWhenTheServerCannotBeReached() throws Exception {
		Activity login = AppHost.launch();
		// The port is kept so the server can come back where the app points. Restarting in finally
		// keeps later tests working even when an assertion fails.
		int port = server.port();
		server.stop();
		try {
			login.findViewById(R.id.fragment_login_button_imprint).performClick();
			AppHost.idle();
			Activity imprint = AppHost.follow(login);
			// With the server unreachable, the imprint screen shows the bundled imprint asset.
			assertEquals(asset(imprint, "html/imprint.html"), shadowOf((WebView) imprint.findViewById(R.id.webViewImprint)).getLastLoadData().data);
		} finally {
			server.start(port);
		}
	}

	/** Taps a button that hands off to another app; returns the intent it started. */
	private static Intent tap(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// getNextStartedActivity takes the intent out of Robolectric's queue, so each call sees
		// only the next start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Clicks and lets the click's work run. It then follows any started activity and idles again
	 * so the new screen finishes loading. Finally it asserts the exact class shown.
	 */
	private static Activity open(Activity from, int button, Class<? extends Activity> screen) {
		from.findViewById(button).performClick();
		AppHost.idle();
		Activity shown = AppHost.follow(from);
		AppHost.idle();
		assertEquals(screen, shown.getClass());
		return shown;
	}

	/**
	 * Back finishes the screen; AppHost.current then removes finished screens and resumes the one
	 * below, which is returned.
	 */
	private static Activity back(Activity screen) {
		screen.onBackPressed();
		return AppHost.current();
	}

	/**
	 * Reads a whole asset as UTF-8 text, for comparison with what a WebView loaded.
	 */
	private static String asset(Activity activity, String name) throws IOException {
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
