package de.welsarex.epostapp.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.safe.R;
import de.welsarex.stub.keystore.StandInAndroidKeyStore;
import de.welsarex.stub.server.StubServer;

/**
 * The host's part of a run (what the device does on a phone): the system key store, the backend
 * (the REST stand-in on 127.0.0.1, the app pointed at it by its environment setting), starting
 * activities from intents, and reading what the screen shows.
 */
public final class AppHost {

	/** The user as typed on the login screen: the full address (a name without "@" gets "@" + the domain added). */
	public static final String USER = "anna.muster@welsarex.de";
	public static final String PASSWORD = "secret-1";

	private AppHost() {
	}

	/** Starts the REST stand-in and points the app at it; the device's key store is installed. */
	public static StubServer startBackend() throws IOException {
		// Installed before the server and before any screen starts, so the app finds the key store
		// from its first use.
		StandInAndroidKeyStore.install();
		StubServer server = new StubServer(USER, PASSWORD).start();
		// Set after start because the URL carries the port the server picked.
		System.setProperty(RestClient.ENVIRONMENT_PROPERTY, "mock:" + server.url());
		return server;
	}

	/** The launcher's intent, as the home screen starts the app. */
	public static Intent launchIntent(Context context) {
		// The package manager returns null when the package has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** The screens started so far, bottom to top (the task's back stack). */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/**
	 * Starts the activity the intent names as the system does: a "singleTop" screen already on top
	 * gets the intent through onNewIntent; otherwise the screen on top is paused, the new one is
	 * created, started and resumed, and the one below is stopped (destroyed when it has finished).
	 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		// Taken before clear-top finishes anything, so it is the screen that really gets paused.
		ActivityController<? extends Activity> below = top();
		if (below != null && below.get().getComponentName().equals(intent.getComponent()) && isSingleTop(below.get(), intent)) {
			below.newIntent(intent);
			idle();
			return below.get();
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// Clear top: an open screen of this kind closes with all above it; a new one takes its place.
			boolean above = false;
			for (ActivityController<? extends Activity> c : stack) {
				above = above || c.get().getComponentName().equals(intent.getComponent());
				if (above) {
					c.get().finish();
				}
			}
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (below != null && stage(below.get()) == Stage.RESUMED) {
				below.pause();
			}
			// setup() creates, starts, resumes and shows the new screen before the one below is
			// stopped.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Robolectric lists every start (a plain one with request code -1) in one list for all screens
			ShadowActivity.IntentForResult request;
			// Drains the lower screen's list up to the request matching this intent; earlier
			// entries are dropped.
			while (below != null && (request = Shadows.shadowOf(below.get()).getNextStartedActivityForResult()) != null) {
				if (request.intent.filterEquals(intent)) {
					if (request.requestCode >= 0) {
						// Only real result requests (code 0 or more) are kept, so returnResult can
						// deliver the result when this screen finishes.
						requests.put(request, controller.get());
					}
					break;
				}
			}
			// Iterates a copy because leave() removes finished screens from the stack.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				leave(c);
			}
			// Added after the loop so the new screen isn't stopped by it.
			stack.add(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The screen the user sees now: screens that have finished are taken off the top (destroyed),
	 * and the one below comes back (restarted and resumed), as the back stack does.
	 */
	public static Activity current() {
		ActivityController<? extends Activity> top = top();
		boolean uncovered = false;
		while (top != null && top.get().isFinishing()) {
			if (stage(top.get()) == Stage.RESUMED) {
				top.pause();
			}
			stack.remove(top);
			// Called after the removal, so top() is the screen below, the one that receives the
			// result.
			returnResult(top.get());
			leave(top);
			uncovered = true;
			top = top();
		}
		// Only a screen that was actually uncovered and had been stopped is restarted.
		if (top != null && uncovered && stage(top.get()) == Stage.STOPPED) {
			top.restart().resume().visible();
			idle();
		}
		return top == null ? null : top.get();
	}

	/** Screens started for a result, by the request that started them. */
	private static final Map<ShadowActivity.IntentForResult, Activity> requests = new HashMap<>();

	/** Hands a finished screen's result to the screen below, when that one started it for a result (as the system does). */
	private static void returnResult(Activity finished) {
		for (Map.Entry<ShadowActivity.IntentForResult, Activity> request : requests.entrySet()) {
			if (request.getValue() == finished && top() != null) {
				// Removing during iteration is allowed only because the loop returns right after.
				// With no screen below, the request stays.
				requests.remove(request.getKey());
				Shadows.shadowOf(top().get()).receiveResult(request.getKey().intent,
						Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
				return;
			}
		}
	}

	/** The user leaves the app (home button) and comes back: the top screen is stopped, then started and resumed again. */
	public static Activity reopen() {
		ActivityController<? extends Activity> top = top();
		// Needs a screen on top; with an empty stack this throws.
		top.pause().stop();
		idle();
		top.restart().resume().visible();
		idle();
		return top.get();
	}

	/** Ends every screen, top first, as the end of the app's process does (each is paused, stopped and destroyed). */
	public static void closeAll() {
		ActivityController<? extends Activity> top;
		while ((top = top()) != null) {
			if (stage(top.get()) == Stage.RESUMED) {
				top.pause();
			}
			// Checked after the pause, so a screen that was resumed gets both steps before
			// destroy.
			if (stage(top.get()) == Stage.PAUSED) {
				top.stop();
			}
			stack.remove(top);
			top.destroy();
		}
		idle();
	}

	/** The top screen of this test's application (screens of earlier tests are dropped). */
	private static ActivityController<? extends Activity> top() {
		// Robolectric gives every test a new Application, so screens from earlier tests are
		// recognised and dropped by that identity.
		stack.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication());
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Stops a screen that another covers, or destroys it when it has finished. */
	private static void leave(ActivityController<? extends Activity> controller) {
		if (stage(controller.get()) == Stage.PAUSED) {
			controller.stop();
		}
		if (controller.get().isFinishing()) {
			stack.remove(controller);
			controller.destroy();
		}
	}

	private static Stage stage(Activity activity) {
		return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
	}

	private static boolean isSingleTop(Activity top, Intent intent) {
		try {
			ActivityInfo info = top.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			// Any launch mode other than standard counts as single top, as does the single-top
			// flag.
			return info.launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Follows the activities each one starts, until one starts no other; returns the screen then on top. */
	public static Activity follow(Activity activity) {
		Intent next;
		// An intent without a component, such as a browser or store intent, ends the walk; it is
		// consumed from the list.
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			activity = start(next);
		}
		Activity shown = current();
		// When no screen is left on the stack, the last one followed is returned.
		return shown != null ? shown : activity;
	}

	/** The screen the launcher leads to: for nobody logged in, the login screen. */
	public static Activity launch() {
		return follow(start(launchIntent(RuntimeEnvironment.getApplication())));
	}

	/** On the login screen: types the user name and the password as a user does and taps "Anmelden". */
	public static void typeLogin(Activity login, String user, String password) {
		EditText name = login.findViewById(R.id.fragment_login_edittext_username);
		EditText secret = login.findViewById(R.id.fragment_login_edittext_password);
		name.requestFocus();
		name.setText(user);
		// Each field gets focus before its text, as when a user types.
		secret.requestFocus();
		secret.setText(password);
		login.findViewById(R.id.fragment_login_button_login).performClick();
		idle();
	}

	/**
	 * Starts the app from the launcher and logs in with the server's user ({@link #USER}, {@link #PASSWORD})
	 * through the login screen; returns the screen shown after login (the Safe folder screen).
	 */
	public static Activity loginThroughUi(StubServer server) {
		Activity login = launch();
		typeLogin(login, USER, PASSWORD);
		return follow(login);
	}

	/** Taps the view of the dialog that shows the label (e.g. a button). */
	public static void tap(Dialog dialog, String label) {
		ArrayList<View> views = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			// findViewsWithText matches parts of the text regardless of case, so the label must
			// match exactly and the view must be shown.
			if (view.isShown() && ((TextView) view).getText().toString().equals(label)) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no \"" + label + "\" in " + visibleTexts(dialog));
	}

	/** The texts a dialog shows (title, message, buttons). */
	public static List<String> visibleTexts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	/** On the login screen: logs in with the server's user, waits (up to about 10 s) until the login screen closes; returns the screen then shown. */
	public static Activity logInOn(Activity login) {
		typeLogin(login, USER, PASSWORD);
		// Each idle() sleeps about 1 s (50 × 20 ms), so 10 rounds come to about 10 s.
		for (int i = 0; i < 10 && !login.isFinishing(); i++) {
			idle();
		}
		return follow(login);
	}

	/** Waits (up to about 10 s) until the dialog on top (the open one shown last) shows this text; returns it. */
	public static Dialog dialogShowing(String text) {
		for (int i = 0; i < 10; i++) {
			// A copy, so removing closed dialogs leaves Robolectric's list untouched.
			List<Dialog> shown = new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
			shown.removeIf(d -> !d.isShowing());
			// The last dialog still open counts as the one on top.
			if (!shown.isEmpty() && visibleTexts(shown.get(shown.size() - 1)).contains(text)) {
				return shown.get(shown.size() - 1);
			}
			idle();
		}
		List<String> open = new ArrayList<>();
		for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			open.add((d.isShowing() ? "open " : "closed ") + visibleTexts(d));
		}
		throw new AssertionError("the dialog on top doesn't show \"" + text + "\": " + open);
	}

	/** Runs what is due on the main looper and waits for background work posted back to it. */
	public static void idle() {
		// Each of the 50 rounds sleeps 20 ms of real time, about 1 s in all, so background threads
		// can post back. The device clock doesn't move.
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

	/**
	 * The user waits: the device's clock moves on by the time given (idle() leaves it standing), so
	 * what is timed runs too (animations, scrolling, delayed messages such as Picasso's deliveries).
	 */
	public static void waitFor(long millis) {
		// Steps of 50 ms, so time is rounded up; 120 ms moves the clock on by 150 ms. Each step
		// sleeps only 10 ms of real time.
		for (long passed = 0; passed < millis; passed += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		idle();
	}

	/** The texts the screen shows (visible TextViews, buttons and fields included). */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field contributes its hint instead.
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
		// At least 1 × 1, because Bitmap.createBitmap rejects a zero width or height, as a window
		// that was never laid out has.
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates the directory (target/ for AppStart) when it doesn't exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
