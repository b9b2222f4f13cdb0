package de.welsarex.epostapp.host;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The app's process ends and starts again (as after a reboot or when the system ends it), inside the
 * test's JVM: the screens end, the preferences are written out and read from their files again, the
 * app's singletons (the static instance fields of its classes) are dropped, the Application is made
 * anew and started, and the launcher starts the app. What the app stored (files, preferences,
 * databases, the device's key store) stays.
 */
public final class ProcessRestart {

	/**
	 * A non-final static named instance or INSTANCE, as in "private static Store instance;" but
	 * not "static final Store INSTANCE". A type with spaces, as "Map<String, X>", does not match.
	 */
	private static final Pattern SINGLETON = Pattern.compile("static\\s+(?!final)[\\w.<>]+\\s+(instance|INSTANCE)\\s*[;=]");

	private ProcessRestart() {
	}

	/** Restarts the process and returns the screen the launcher leads to. */
	public static Activity restart() throws Exception {
		// The screens end first, while the old process state is still in place.
		AppHost.closeAll();
		startProcess();
		return AppHost.launch();
	}

	/**
	 * Starts the app's process anew, without a screen. Also for a test after others in its class:
	 * Robolectric gives each test a new Application and new storage, but the JVM keeps the statics.
	 */
	public static void startProcess() throws Exception {
		// Pending apply() writes reach their files before the cache is dropped; the next read of
		// the preferences then comes from the files.
		ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);

		Application app = RuntimeEnvironment.getApplication();
		// The Application object itself stays; its own instance fields take the values a new
		// instance is built with. Fields declared in Application and above are left as they are.
		Application fresh = app.getClass().getDeclaredConstructor().newInstance();
		for (Class<?> type = app.getClass(); type != Application.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					// The content providers the system made stay registered.
					if (!(field.get(app) instanceof ContentProvider)) {
						field.set(app, field.get(fresh));
					}
				}
			}
		}
		for (Map.Entry<String, String> singleton : singletons().entrySet()) {
			Field field = Class.forName(singleton.getKey()).getDeclaredField(singleton.getValue());
			field.setAccessible(true);
			// A static that holds the Application keeps pointing at the running one. Every other
			// singleton is dropped before onCreate, so it is made anew.
			field.set(null, field.get(null) instanceof Application ? app : null);
		}
		app.onCreate();
		AppHost.idle();
	}

	/** The app's classes (its sources and stand-ins) that keep a singleton in a static field: class name -> field name. */
	private static Map<String, String> singletons() throws IOException {
		Map<String, String> found = new HashMap<>();
		// Paths are relative to the working directory. A class name comes from the path:
		// src/main/java/de/a/B.java gives de.a.B. Only a file's first match counts.
		try (Stream<Path> files = Stream.concat(Files.walk(Paths.get("src/main/java")), Files.walk(Paths.get("stubs/java")))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher matcher = SINGLETON.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				if (matcher.find()) {
					found.put(file.toString().replaceFirst("^(src/main|stubs)/java/", "").replaceAll("\\.java$", "").replace('/', '.'), matcher.group(1));
				}
			}
		}
		return found;
	}
}
