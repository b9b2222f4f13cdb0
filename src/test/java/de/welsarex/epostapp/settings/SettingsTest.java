/*
 * Robolectric tests that drive the settings screen, its debug menu and the server-health screen
 * through the UI, against a stub backend started once for the class and stopped after all tests.
 * Before each test, ProcessRestart.startProcess() runs. Each test logs in through the UI, reaches
 * settings through openSettings, and checks widget state, components started or stopped, files,
 * toasts and stored preferences. Each entry in ROWS toggles the entry in BOXES at the same index,
 * and assertChecked takes its expected states in that order. The health test stops the shared
 * server partway through and starts it again on the same port in a finally block, so the other
 * tests can still reach it.
 */
package de.welsarex.epostapp.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.ProcessRestart;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.safe.service.DownloadFolderObserverService_;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity_;
import de.welsarex.epostapp.util2.AttachmentPathsProvider;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.keystore.SetupManager;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Settings (kept after a restart, clear cache, debug menu), server health, key setup and encrypted preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The rows a user taps: Wi-Fi only sync, download-folder watcher, tracking, notifications. */
	private static final int[] ROWS = {R.id.button_settings_pull_wifi, R.id.button_settings_upload_notification,
			R.id.button_settings_data_tracking, R.id.button_settings_push_messages};
	/**
	 * The checkboxes that the rows in ROWS toggle, index by index, in the order assertChecked
	 * reads them.
	 */
	private static final int[] BOXES = {R.id.checkbox_pull_wifi, R.id.checkbox_upload_notification,
			R.id.checkbox_data_tracking, R.id.checkbox_push_messages};

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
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
	public void settingsAreKeptAfterARestartAndClearCacheEmptiesTheCache() throws Exception {
		// Tapping this document below must fill the attachment cache, because the clear-cache
		// check later needs a size other than "0 Bytes" before the click.
		server.safe().addDocument(SafeStore.ROOT_ID, "scan.png", "image/png", png());
		Activity safe = AppHost.loginThroughUi(server);
		SafeScreen.tap(safe, "scan.png");
		AppHost.follow(safe).onBackPressed();
		Activity settings = openSettings(AppHost.current());

		// From Android 4.3 on the key chain is always used; its switch is shown on and can't be changed.
		CheckBox keyChain = settings.findViewById(R.id.checkbox_settings_usekeychain);
		assertTrue(keyChain.isChecked() && !keyChain.isEnabled());
		// The starting states in ROWS order are Wi-Fi only off, watcher on, tracking off and
		// notifications on; one click on each row must invert all four.
		assertChecked(settings, false, true, false, true);
		for (int row : ROWS) {
			settings.findViewById(row).performClick();
		}
		AppHost.idle();
		assertChecked(settings, true, false, true, false);
		// Switching the watcher row off must stop the download-folder observer service.
		// getNextStoppedService gives the first stop that the simulated application has recorded.
		assertEquals(DownloadFolderObserverService_.class.getName(),
				shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());

		settings.findViewById(R.id.button_open_android_security_settings).performClick();
		assertEquals("com.android.settings.ChooseLockGeneric", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		TextView cacheSize = settings.findViewById(R.id.textview_cache_size);
		// This builds the label text for an empty cache from the same format resource, so the test
		// compares whole strings and never parses the size.
		String empty = settings.getString(R.string.textview_settings_cache_size, "0 Bytes");
		assertFalse(empty.equals(cacheSize.getText().toString()));
		settings.findViewById(R.id.button_settings_clear_cache).performClick();
		AppHost.idle();
		assertEquals(empty, cacheSize.getText().toString());
		// The attachment directory must still exist, with nothing left in it. For a missing
		// directory, list() gives null and this line would throw instead of failing the assertion.
		assertEquals(0, new File(AttachmentPathsProvider.getInstance(settings).getAttachmentDirectory()).list().length);

		// After a simulated restart, the inverted states must come back from storage and not from
		// the old screen.
		assertChecked(openSettings(ProcessRestart.restart()), true, false, true, false);
	}

	@Test
	public void debugMenuSavesTheLogSetsTheIdLevelAndShowsWhichServersAnswer() throws Exception {
		// The file is removed first, so the saved log can only contain lines written during this
		// test's login.
		Logs.LOG_FILE.delete();
		Activity settings = openSettings(AppHost.loginThroughUi(server));
		tapMenu(settings, R.id.action_settings_user_id_level_premium);
		assertEquals(IdLevel.premium, AppPreferences.getInstance(settings).accessTokenIdLevel.get());

		tapMenu(settings, R.id.action_settings_save_log);
		Dialog files = ShadowDialog.getLatestDialog();
		((EditText) files.findViewById(R.id.fileName)).setText("saved.log");
		files.findViewById(R.id.fileSaveLoad).performClick();
		AppHost.idle();
		String saved = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "saved.log").toPath()), StandardCharsets.UTF_8);
		// The exact line must be present, trailing newline included, and the whole file serves as
		// the failure message.
		assertTrue(saved, saved.contains("I/AppLoginService: LoginService2.hasAccessToken - access token not empty\n"));
		assertEquals("Log gespeichert", ShadowToast.getTextOfLatestToast());

		tapMenu(settings, R.id.action_settings_server_health);
		Activity health = AppHost.follow(settings);
		TextView summary = health.findViewById(R.id.server_health_summary);
		assertEquals(health.getString(R.string.server_health_summary_ok), summary.getText().toString());
		assertEquals(health.getResources().getColor(R.color.color_server_health_accessible), colour(health, R.id.login_server_label));

		// The port is kept so that the same server can be started again in finally and stays
		// reachable for the later tests.
		int port = server.port();
		server.stop();
		try {
			health.findViewById(R.id.ignore_sslcheck).performClick();
			AppHost.idle();
			assertEquals(health.getString(R.string.server_health_summary_error), summary.getText().toString());
			assertEquals(health.getResources().getColor(R.color.color_server_health_notaccessible), colour(health, R.id.login_server_label));
			health.findViewById(R.id.login_server_label).performClick();
			TextView reason = health.findViewById(R.id.login_server_exception);
			// Tapping the label must reveal the failure reason, and with nothing listening on the
			// port that reason must name a ConnectException.
			assertTrue(reason.getText().toString(), reason.isShown() && reason.getText().toString().contains("ConnectException"));
		} finally {
			server.start(port);
		}
	}

	@Test
	public void secretKeyIsKeptAcrossStartsAndPreferencesAreStoredEncrypted() throws Exception {
		Activity safe = AppHost.loginThroughUi(server);
		byte[] key = SetupManager.getInstance(safe).getSecretKey();
		String stored = PreferenceManager.getDefaultSharedPreferences(safe).getAll().toString();
		// Neither the user name nor the first access token the server issued may appear as plain
		// text anywhere in the default shared preferences.
		assertFalse(stored, stored.contains(AppHost.USER) || stored.contains(server.accessTokens().get(0)));

		Activity again = ProcessRestart.restart();
		assertArrayEquals(key, SetupManager.getInstance(again).getSecretKey());
		assertEquals(AppHost.USER, AppPreferences.getInstance(again).username.get());
		assertTrue(again.getClass().getName(), again instanceof SafeFolderActivity_);
	}

	private static Activity openSettings(Activity withDrawer) {
		SafeScreen.openDrawer(withDrawer);
		withDrawer.findViewById(R.id.drawer_settings_button).performClick();
		AppHost.idle();
		return AppHost.follow(withDrawer);
	}

	private static void tapMenu(Activity activity, int item) {
		// performIdentifierAction returns false when the menu has no handled item with this id, so
		// a missing menu entry fails here and not later.
		assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0));
		AppHost.idle();
	}

	/** Asserts whether each of {@link #BOXES} is checked. */
	private static void assertChecked(Activity settings, boolean... states) {
		// states must hold at least BOXES.length values, otherwise this throws
		// ArrayIndexOutOfBoundsException. The resource entry name identifies the failing box.
		for (int i = 0; i < BOXES.length; i++) {
			assertEquals(settings.getResources().getResourceEntryName(BOXES[i]), states[i],
					((CheckBox) settings.findViewById(BOXES[i])).isChecked());
		}
	}

	private static int colour(Activity activity, int view) {
		// This only works for views whose background is a ColorDrawable; any other background
		// throws ClassCastException.
		return ((ColorDrawable) activity.findViewById(view).getBackground()).getColor();
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40 by 30 ARGB bitmap compressed to PNG gives real image bytes for the stored
		// document; PNG is lossless, so the quality value 100 is ignored.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
