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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.safe.views.document.SafeUploadActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** J16: another app shares files into the Safe; nobody is logged in yet, so the login comes first. */
@RunWith(RobolectricTestRunner.class)
public class ShareUploadTest {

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
	public void sharedPdfsGoIntoTheChosenFolderAfterTheLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		String invoices = server.safe().createFolder(SafeStore.ROOT_ID, "Rechnungen");
		ArrayList<Uri> files = new ArrayList<>();
		for (String name : new String[] {"invoice.pdf", "receipt.pdf"}) {
			File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
			pdf.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(pdf)) {
				out.write(("%PDF " + name).getBytes());
			}
			files.add(Uri.fromFile(pdf));
		}

		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClassName(app, SafeUploadActivity_.class.getName())
				.setType("application/pdf").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		Activity login = AppHost.follow(AppHost.start(share));
		assertTrue(login.getClass().getName(), login instanceof LoginActivity_);
		assertTrue(AppHost.logInOn(login) instanceof SafeUploadActivity_);
		SafeScreen.pick(AppHost.dialogShowing(app.getString(R.string.safe_folder_picker_title)), "Rechnungen");
		AppHost.idle();

		assertEquals("2 von 2 hochgeladen", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.current());
		for (String name : new String[] {"invoice.pdf", "receipt.pdf"}) {
			assertEquals("%PDF " + name, new String(server.safe().content(server.safe().findDocument(invoices, name).id).data));
		}
	}
}
