package de.welsarex.epostapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
	public void probe() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity a = AppHost.start(AppHost.launchIntent(RuntimeEnvironment.getApplication()));
		Intent next;
		while ((next = Shadows.shadowOf(a).getNextStartedActivity()) != null && next.getComponent() != null) {
			System.out.println("PROBE " + a.getClass().getName() + " -> " + next);
			a = AppHost.start(next);
		}
		System.out.println("PROBE at " + a.getClass().getName());
		EditText user = a.findViewById(R.id.fragment_login_edittext_username);
		EditText pass = a.findViewById(R.id.fragment_login_edittext_password);
		user.requestFocus();
		user.setText(AppHost.USER + "@welsarex.de");
		pass.requestFocus();
		pass.setText(AppHost.PASSWORD);
		a.findViewById(R.id.fragment_login_button_login).performClick();
		AppHost.idle();
		AppHost.idle();
		System.out.println("PROBE finishing=" + a.isFinishing() + " user=" + user.getText() + " req=" + server.requests());
		System.out.println("PROBE texts=" + AppHost.visibleTexts(a));
		System.out.println("PROBE next=" + Shadows.shadowOf(a).getNextStartedActivity());
	}
}
