/*
 * Robolectric tests that share PDF files from public Downloads into the upload screen while logged
 * out, and check the whole flow against a stub backend: the login screen comes first, the
 * notification prompt is declined, the user logs in and picks a target folder. The backend is
 * started once for the class and kept across tests, so each test creates its own folder to look
 * documents up in. The first test expects every file uploaded, a count toast and no activity left
 * open. The second expects one oversized file to raise an error dialog while the other file still
 * uploads.
 */
package de.welsarex.epostapp.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.ProcessRestart;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.safe.views.document.SafeUploadActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Another app shares files into the Safe; nobody is logged in yet, so the login comes first. */
@RunWith(RobolectricTestRunner.class)
public class ShareUploadTest {

	/**
	 * Shared by both tests and their safe store state; started in startBackend and stopped in
	 * stopBackend.
	 */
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
		// Runs before each test so every test starts from a fresh simulated process.
		ProcessRestart.startProcess();
	}

	@Test
	public void sharedPdfsGoIntoTheChosenFolderAfterTheLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The shared URIs are plain file paths in public Downloads, so the read permission is
		// granted up front.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		String invoices = server.safe().createFolder(SafeStore.ROOT_ID, "Rechnungen");
		ArrayList<Uri> files = new ArrayList<>();
		for (String name : new String[] {"invoice.pdf", "receipt.pdf"}) {
			File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
			// Creates the Downloads directory if needed before the file is written.
			pdf.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(pdf)) {
				// Each file's bytes embed its own name, e.g. "%PDF invoice.pdf", so the later
				// content check can tell the two uploads apart.
				out.write(("%PDF " + name).getBytes());
			}
			files.add(Uri.fromFile(pdf));
		}

		// Sent explicitly to the upload activity by class name, with both URIs in EXTRA_STREAM as
		// a multi-file share would deliver them.
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClassName(app, SafeUploadActivity_.class.getName())
				.setType("application/pdf").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		Activity login = AppHost.follow(AppHost.start(share));
		assertTrue(login.getClass().getName(), login instanceof LoginActivity_);
		AppHost.tap(AppHost.dialogShowing("Möchten Sie Benachrichtigungen erhalten?"), "Nein");
		assertTrue(AppHost.logInOn(login) instanceof SafeUploadActivity_);
		SafeScreen.pick(AppHost.dialogShowing(app.getString(R.string.safe_folder_picker_title)), "Rechnungen");
		AppHost.idle();

		// The toast counts successful uploads against the total shared, here 2 of 2.
		assertEquals("2 von 2 hochgeladen", ShadowToast.getTextOfLatestToast());
		// After the upload no activity is expected to remain on screen.
		assertNull(AppHost.current());
		for (String name : new String[] {"invoice.pdf", "receipt.pdf"}) {
			// Finds each document by folder id and file name, then compares its stored bytes with
			// what was written.
			assertEquals("%PDF " + name, new String(server.safe().content(server.safe().findDocument(invoices, name).id).data));
		}
	}

	@Test
	public void theOneFileThatFailsIsTheErrorShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		String letters = server.safe().createFolder(SafeStore.ROOT_ID, "Briefe");
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		File letter = new File(downloads, "letter.pdf");
		try (FileOutputStream out = new FileOutputStream(letter)) {
			out.write("%PDF letter".getBytes());
		}
		File huge = new File(downloads, "huge.pdf");
		try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
			// 50 × 1024 × 1024 + 1 = 52,428,801 bytes, one byte past 50 MiB; setLength sizes the
			// file without writing content.
			file.setLength(50L * 1024 * 1024 + 1);
		}

		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClassName(app, SafeUploadActivity_.class.getName())
				.setType("application/pdf").putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(letter), Uri.fromFile(huge))));
		Activity login = AppHost.follow(AppHost.start(share));
		AppHost.tap(AppHost.dialogShowing("Möchten Sie Benachrichtigungen erhalten?"), "Nein");
		AppHost.logInOn(login);
		SafeScreen.pick(AppHost.dialogShowing(app.getString(R.string.safe_folder_picker_title)), "Briefe");
		AppHost.idle();

		// Called only for its check that the too-big dialog is showing; the returned dialog is not
		// used.
		AppHost.dialogShowing(app.getString(R.string.safe_dialog_upload_failed_file_too_big));
		assertEquals("%PDF letter", new String(server.safe().content(server.safe().findDocument(letters, "letter.pdf").id).data));
		// The oversized file never reaches the store, while the small file shared alongside it
		// does.
		assertNull(server.safe().findDocument(letters, "huge.pdf"));
	}
}
