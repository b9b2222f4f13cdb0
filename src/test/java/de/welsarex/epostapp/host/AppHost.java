package de.welsarex.epostapp.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.stub.keystore.StandInAndroidKeyStore;
import de.welsarex.stub.server.StubServer;

/**
 * The host's part of a run (what the device does on a phone): the system key store, the backend
 * (the REST stand-in on 127.0.0.1, the app pointed at it by its environment setting), starting
 * activities from intents, and reading what the screen shows.
 */
public final class AppHost {

	public static final String USER = "anna.muster";
	public static final String PASSWORD = "secret-1";

	private AppHost() {
	}

	/** Starts the REST stand-in and points the app at it; the device's key store is installed. */
	public static StubServer startBackend() throws IOException {
		StandInAndroidKeyStore.install();
		StubServer server = new StubServer(USER, PASSWORD).start();
		System.setProperty(RestClient.ENVIRONMENT_PROPERTY, "mock:" + server.url());
		return server;
	}

	/** The launcher's intent, as the home screen starts the app. */
	public static Intent launchIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows the activities each one starts, until one starts no other; returns that one. */
	public static Activity follow(Activity activity) {
		Intent next;
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			activity = start(next);
		}
		return activity;
	}

	/** Runs what is due on the main looper and waits for background work posted back to it. */
	public static void idle() {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts the screen shows (visible TextViews, buttons and fields included). */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
