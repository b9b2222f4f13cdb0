package de.welsarex.epostapp.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** J15: uploads from the Safe screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	private static Activity login() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(app)));
		((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER + "@" + de.welsarex.epostapp.rest.ConnectivityChecker.getRestClient(screen).getDomain());
		((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		((Button) screen.findViewById(R.id.fragment_login_button_login)).performClick();
		AppHost.idle();
		AppHost.idle();
		return AppHost.follow(screen);
	}

	@Test
	public void explore() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		write(new File(downloads, "a.pdf"), "%PDF-1.4 a");
		write(new File(downloads, "b.txt"), "hello b");
		Activity safe = login();
		System.out.println("SCREEN " + safe.getClass() + " " + AppHost.visibleTexts(safe));
		safe.findViewById(R.id.safe_fab_upload_storage).performClick();
		AppHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + dialog + " " + (dialog == null ? "" : texts(dialog.getWindow().getDecorView())));
	}

	static java.util.List<String> texts(android.view.View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
