package de.welsarex.epostapp.safe;

import android.app.Activity;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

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
	public void explore() throws Exception {
		server.safe().addDocument(SafeStore.ROOT_ID, "brief.png", "image/png", new byte[] {1, 2, 3});
		Activity login = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));
		((EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER);
		((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		login.findViewById(R.id.fragment_login_button_login).performClick();
		AppHost.idle();
		Activity safe = AppHost.follow(login);
		System.out.println("SCREEN " + safe.getClass() + " " + AppHost.visibleTexts(safe));
		System.out.println("REQ " + server.requests());
		AppHost.screenshot(safe, new java.io.File("/tmp/tdocs-shot1.png"));
	}
}
