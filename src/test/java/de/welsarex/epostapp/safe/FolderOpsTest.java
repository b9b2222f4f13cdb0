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
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FolderOpsTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
		server.stop();
		de.welsarex.stub.keystore.StandInAndroidKeyStore.install();
		server = new StubServer(AppHost.USER + "@welsarex.de", AppHost.PASSWORD).start();
		System.setProperty(de.welsarex.epostapp.rest.RestClient.ENVIRONMENT_PROPERTY, "mock:" + server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void explore() {
		server.safe().addDocument(SafeStore.ROOT_ID, "letter.txt", "text/plain", "hello".getBytes());
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));
		((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER);
		((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		((Button) screen.findViewById(R.id.fragment_login_button_login)).performClick();
		AppHost.idle();
		AppHost.idle();
		Activity next = AppHost.follow(screen);
		System.out.println("SCREEN " + next.getClass() + " " + AppHost.visibleTexts(next));
	}
}
