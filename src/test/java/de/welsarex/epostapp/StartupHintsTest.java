/*
 * Checks the hint dialogs a screen shows when it comes back to the foreground. The security hint
 * appears while the key chain is off, the crash hint while a crash note file exists, and the reset
 * hint while its preference flag is set. Each test launches to the login screen and marks the push
 * first-start dialog as already shown. It then changes one condition and calls AppHost.reopen so
 * the start checks run again. Dialogs are found through Robolectric's record of created dialogs
 * and answered through AppHost.tap.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.util2.CrashNotes;
import de.welsarex.keystore.SetupManager;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/** The startup hints each screen checks when it starts. */
@RunWith(RobolectricTestRunner.class)
public class StartupHintsTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	/**
	 * Takes the dialog Robolectric created last and fails, listing its texts, unless it is showing
	 * and one of its visible texts equals the resource string. It returns the dialog for tapping.
	 */
	private static Dialog shown(Activity screen, int text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.visibleTexts(dialog).toString(), dialog.isShowing() && AppHost.visibleTexts(dialog).contains(screen.getString(text)));
		return dialog;
	}

	@Test
	public void securityHintAndCrashNoteShowOnceWhileTheirConditionHolds() throws Exception {
		Activity screen = AppHost.launch();
		AppPreferences.getInstance(screen).pushFirstStartDialogShown.put(true);
		// The key chain is switched off (as in the settings): the security hint suggests it.
		SetupManager.getInstance(screen).setUseKeyChain(false);
		AppHost.reopen();
		AppHost.tap(shown(screen, R.string.string_activity_main_alertdialog_security_hint_header),
				screen.getString(R.string.string_activity_main_alertdialog_security_hint_proceed));

		// The last run crashed and left its note.
		try (FileOutputStream out = new FileOutputStream(new File(screen.getFilesDir(), "crash_note.txt"))) {
			out.write("java.lang.IllegalStateException: boom".getBytes("UTF-8"));
		}
		AppHost.reopen();
		AppHost.tap(shown(screen, R.string.string_activity_main_alertdialog_crash_hint_text),
				screen.getString(R.string.string_activity_main_alertdialog_crash_hint_yes));
		// Answering yes opens a second dialog with the note's text, which is now the latest one.
		Dialog note = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.visibleTexts(note).contains("java.lang.IllegalStateException: boom"));
		AppHost.tap(note, screen.getString(R.string.string_activity_main_alertdialog_crash_hint_ok));
		assertFalse(CrashNotes.hasCrashNote());

		// The key chain is still off here, so an unchanged count after one more reopen shows that
		// the security hint appears only once and that the crash hint does not return once its
		// note is gone.
		int dialogs = ShadowDialog.getShownDialogs().size();
		AppHost.reopen();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void securityResetHintShowsWhileItsFlagIsSet() {
		Activity screen = AppHost.launch();
		PreferenceStore prefs = AppPreferences.getInstance(screen);
		prefs.pushFirstStartDialogShown.put(true);
		prefs.securityResetHintShown.put(true);

		AppHost.reopen();
		AppHost.tap(shown(screen, R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_text),
				screen.getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_ok));

		// Tapping OK must clear the flag, so the hint shows only while the flag is set.
		assertFalse(prefs.securityResetHintShown.get());
	}
}
