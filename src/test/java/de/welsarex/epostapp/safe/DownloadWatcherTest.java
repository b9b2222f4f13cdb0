/*
 * Checks the Downloads watcher end to end under Robolectric. After login, the Safe screen starts a
 * folder observer service; the test builds it from the recorded start intent and feeds it file
 * events by hand through its private observer field. A text file posts no notification. A PDF
 * posts one whose first action leads through the folder picker to an upload on the stub server,
 * and a second PDF afterwards posts nothing. The notification's second action, run as a service
 * start, turns the detection preference off, and reopening the app then starts no service.
 */
package de.welsarex.epostapp.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.safe.service.DownloadFolderObserverService_;
import de.welsarex.epostapp.safe.service.FolderObserverService;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** The Safe screen starts the Downloads watcher; a new PDF raises a notification that uploads it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWatcherTest {

	/**
	 * Id that every lookup on the shadow NotificationManager uses, so it has to match the id the
	 * service posts under.
	 */
	private static final int NOTIFICATION = 37892373;

	/**
	 * Shared by the whole class: started once in startBackend, stopped once in stopBackend.
	 */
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
	public void aNewPdfInDownloadsIsUploadedFromItsNotificationOnceADayUntilDeactivated() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the app starts, since the watcher reads files from external storage.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The device: its clock shows today, its MIME table knows PDFs.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Logs in on the launched screen, then answers the question the first start shows after
		// login with "Nein".
		AppHost.logInOn(AppHost.launch());
		AppHost.tap(AppHost.dialogShowing("Möchten Sie Benachrichtigungen erhalten?"), "Nein");
		// The Safe screen's start request for the watcher is taken from the application shadow and
		// run through create and onStartCommand (flags 0, start id 1), so the observer that
		// download reads exists.
		FolderObserverService watcher = Robolectric.buildService(DownloadFolderObserverService_.class,
				Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

		download(watcher, "notes.txt");
		// A .txt file is no PDF, so nothing is posted under the id.
		assertNull(Shadows.shadowOf(notifications).getNotification(NOTIFICATION));
		download(watcher, "statement.pdf");
		Notification notification = Shadows.shadowOf(notifications).getNotification(NOTIFICATION);
		assertEquals("statement.pdf in den Safe hochladen?", Shadows.shadowOf(notification).getContentText());
		// Replays the first action's PendingIntent: its saved intent is started as an activity and
		// followed to the screen it opens.
		AppHost.follow(AppHost.start(Shadows.shadowOf(notification.actions[0].actionIntent).getSavedIntent()));
		// The Safe root is chosen in the folder picker by its title; the next dialog offers the
		// name without its extension.
		SafeScreen.pick(AppHost.dialogShowing(app.getString(R.string.safe_folder_picker_title)), app.getString(R.string.title_activity_safe));
		SafeScreen.press(AppHost.dialogShowing("statement"), ButtonType.POSITIVE);

		assertTrue(AppHost.current() instanceof SafeFolderActivity_);
		SafeStore.Document uploaded = server.safe().findDocument(SafeStore.ROOT_ID, "statement.pdf");
		// The stored bytes are exactly what download wrote: "%PDF " followed by the file name.
		assertEquals("%PDF statement.pdf", new String(server.safe().content(uploaded.id).data));
		assertNull(Shadows.shadowOf(notifications).getNotification(NOTIFICATION));

		// A second PDF posts nothing more: the test's name ties this to once a day, and the clock
		// was set to today at the start.
		download(watcher, "second.pdf");
		assertNull(Shadows.shadowOf(notifications).getNotification(NOTIFICATION));

		Intent deactivate = Shadows.shadowOf(notification.actions[1].actionIntent).getSavedIntent();
		// The second action's saved intent is a service intent, handled by a fresh service
		// instance with start id 2.
		Robolectric.buildService(DownloadFolderObserverService_.class, deactivate).create().startCommand(0, 2);
		assertFalse(AppPreferences.getInstance(app).downloadDetectionActive.get());
		// Clearing the recorded starts first means the final null check sees only starts caused by
		// reopening.
		Shadows.shadowOf(app).clearStartedServices();
		AppHost.reopen();
		assertNull(Shadows.shadowOf(app).getNextStartedService());
	}

	/**
	 * A browser saves the file into Downloads; the OS reports it to the watcher's FileObserver (created, then
	 * closed without writing). Robolectric has no inotify, so the host delivers these events.
	 */
	private static void download(FolderObserverService watcher, String name) throws Exception {
		// Robolectric's public Downloads folder, which may not exist yet, hence mkdirs.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("%PDF " + name).getBytes());
		}
		// The observer is a private field of FolderObserverService and is read by reflection.
		Field field = FolderObserverService.class.getDeclaredField("observer");
		field.setAccessible(true);
		FileObserver observer = (FileObserver) field.get(watcher);
		observer.onEvent(FileObserver.CREATE, name);
		observer.onEvent(FileObserver.CLOSE_NOWRITE, name);
		// Lets the work queued by these events run before the caller checks the notifications.
		AppHost.idle();
	}
}
