package de.welsarex.epostapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.safe.R;
import de.welsarex.stub.keystore.StandInAndroidKeyStore;
import de.welsarex.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsExploreTest {
	@Test
	public void explore() throws Exception {
		StandInAndroidKeyStore.install();
		StubServer server = new StubServer(AppHost.USER + "@welsarex.de", AppHost.PASSWORD).start();
		System.setProperty(RestClient.ENVIRONMENT_PROPERTY, "mock:" + server.url());
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication())));
		System.out.println("SCREEN " + screen.getClass());
		((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER);
		((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		screen.findViewById(R.id.fragment_login_button_login).performClick();
		AppHost.idle();
		screen = AppHost.follow(screen);
		System.out.println("SCREEN " + screen.getClass() + " " + AppHost.visibleTexts(screen));
		screen.findViewById(R.id.drawer_settings_button).performClick();
		AppHost.idle();
		screen = AppHost.follow(screen);
		System.out.println("SCREEN " + screen.getClass() + " " + AppHost.visibleTexts(screen));
		System.out.println("REQ " + server.requests());
	}
}
