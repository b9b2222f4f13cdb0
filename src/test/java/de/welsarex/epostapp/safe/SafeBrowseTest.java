package de.welsarex.epostapp.safe;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.safe.R;
import de.welsarex.stub.keystore.StandInAndroidKeyStore;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowseTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		StandInAndroidKeyStore.install();
		server = new StubServer(AppHost.USER + "@welsarex.de", AppHost.PASSWORD).start();
		System.setProperty(RestClient.ENVIRONMENT_PROPERTY, "mock:" + server.url());
		String bills = server.safe().createFolder(SafeStore.ROOT_ID, "Rechnungen");
		String year = server.safe().createFolder(bills, "Jahr 2024");
		server.safe().addDocument(SafeStore.ROOT_ID, "Vertrag.pdf", "application/pdf", "%PDF-1.4 a".getBytes());
		server.safe().addDocument(bills, "Strom.pdf", "application/pdf", "%PDF-1.4 bb".getBytes());
		server.safe().addDocument(year, "Beleg.txt", "text/plain", "ccc".getBytes());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void browse() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));
		((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER + "@welsarex.de");
		((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		((Button) screen.findViewById(R.id.fragment_login_button_login)).performClick();
		AppHost.idle();
		screen = AppHost.follow(screen);
		System.out.println("SCREEN " + screen.getClass().getName());
		System.out.println("TEXTS " + AppHost.visibleTexts(screen));
		System.out.println("REQS " + server.requests());
	}
}
