/*
 * Uploads into the Safe root through the screen's three upload buttons, then compares the bytes
 * stored on the stub server. For storage uploads, files are written into Robolectric's public
 * Downloads folder and chosen in the app's file-picker dialog. The gallery test installs a fake
 * media store, and the camera test plays the camera app by writing into the output URI the intent
 * names. Name conflicts are settled in dialogs, both those the app sees itself and one only the
 * server reports. A file of more than 50 MiB is refused. Server and store persist across the
 * tests, so each test uses its own file names.
 */
package de.welsarex.epostapp.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.DeviceMediaStore;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Uploads from the Safe screen: files from storage, a photo from the gallery, a camera photo; name conflicts; errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the listing is laid out, so rows() sees them all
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

	@Before
	public void grantPermissions() {
		// Granted before every test, since each one reads storage or opens the camera.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	@Test
	public void uploadsTwoFilesPickedFromStorage() throws Exception {
		// A subfolder of Downloads: pickFromStorage taps "scans" first to open it.
		File scans = new File(downloads(), "scans");
		scans.mkdirs();
		write(new File(scans, "report.pdf"), "%PDF report");
		write(new File(scans, "notes.txt"), "notes");
		Activity safe = safeScreen();

		pickFromStorage(safe, "scans", "report.pdf", "notes.txt");

		// The toast counts uploaded files against chosen ones, 2 of 2.
		assertEquals("2 von 2 hochgeladen", ShadowToast.getTextOfLatestToast());
		// The progress dialog showed "2/ 2" and is closed by now; getShownDialogs also returns
		// dismissed dialogs.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> !d.isShowing() && AppHost.visibleTexts(d).contains("2/ 2")));
		assertTrue(SafeScreen.rows(safe).containsAll(Arrays.asList("report.pdf", "notes.txt")));
		assertEquals("%PDF report", content("report.pdf"));
		assertEquals("notes", content("notes.txt"));
	}

	@Test
	public void nameConflictsAreReplacedOrBothKept() throws Exception {
		// Both names already exist in the root, so each upload meets a conflict dialog that names
		// its file.
		server.safe().addDocument(SafeStore.ROOT_ID, "c.pdf", "application/pdf", "old c".getBytes());
		server.safe().addDocument(SafeStore.ROOT_ID, "d.pdf", "application/pdf", "old d".getBytes());
		write(new File(downloads(), "c.pdf"), "new c");
		write(new File(downloads(), "d.pdf"), "new d");
		Activity safe = safeScreen();

		pickFromStorage(safe, "c.pdf", "d.pdf");
		AppHost.tap(AppHost.dialogShowing("Es gibt bereits ein Dokument namens c.pdf."), "Ersetzen");
		AppHost.tap(AppHost.dialogShowing("Es gibt bereits ein Dokument namens d.pdf."), "Beide behalten");

		assertEquals("new c", content("c.pdf"));
		// Keep both leaves the old document untouched and stores the new one as d(2).pdf, the
		// counter placed before the extension.
		assertEquals("old d", content("d.pdf"));
		assertEquals("new d", content("d(2).pdf"));
		assertTrue(SafeScreen.rows(safe).contains("d(2).pdf"));
	}

	@Test
	public void aConflictFoundOnlyByTheServerIsResolvedBeforeTheUploadIsReported() throws Exception {
		write(new File(downloads(), "e.pdf"), "new e");
		Activity safe = safeScreen();
		// Added after the screen loaded, so the app's listing does not know e.pdf and only the
		// server reports the conflict.
		server.safe().addDocument(SafeStore.ROOT_ID, "e.pdf", "application/pdf", "old e".getBytes());

		pickFromStorage(safe, "e.pdf");
		// A single file first gets a file-name dialog, confirmed unchanged.
		SafeScreen.press(AppHost.dialogShowing("Dateiname"), ButtonType.POSITIVE);
		AppHost.tap(AppHost.dialogShowing("Es gibt bereits ein Dokument namens e.pdf."), "Beide behalten");

		assertEquals("new e", content("e(2).pdf"));
		// The success toast appears only after the conflict has been settled.
		assertEquals("1 von 1 hochgeladen", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFileOver50MiBShowsTheTooBigError() throws Exception {
		try (RandomAccessFile huge = new RandomAccessFile(new File(downloads(), "huge.pdf"), "rw")) {
			// 50 × 1024 × 1024 + 1 = 52428801 bytes, one byte over 50 MiB; setLength gives the
			// size without writing any data.
			huge.setLength(50L * 1024 * 1024 + 1);
		}
		Activity safe = safeScreen();

		pickFromStorage(safe, "huge.pdf");
		SafeScreen.press(AppHost.dialogShowing("Dateiname"), ButtonType.POSITIVE);

		AppHost.dialogShowing(safe.getString(R.string.safe_dialog_upload_failed_file_too_big));
		// Nothing was stored under the name.
		assertNull(server.safe().findDocument(SafeStore.ROOT_ID, "huge.pdf"));
	}

	@Test
	public void uploadsAPhotoChosenInTheGallery() throws Exception {
		// Installs the fake media store, where add registers the written file as a JPEG so the
		// gallery screen lists it.
		DeviceMediaStore.install();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		write(new File(pictures, "holiday.jpg"), "holiday jpeg");
		DeviceMediaStore.add(new File(pictures, "holiday.jpg"), "image/jpeg");
		Activity safe = safeScreen();

		safe.findViewById(R.id.safe_fab_upload_gallery).performClick();
		Activity gallery = AppHost.follow(safe);
		ListView images = gallery.findViewById(android.R.id.list);
		assertEquals("holiday.jpg", ((TextView) images.getChildAt(0)).getText().toString());
		// Checks the first image, then button1 confirms and returns to the Safe screen.
		images.performItemClick(images.getChildAt(0), 0, 0);
		gallery.findViewById(android.R.id.button1).performClick();
		assertEquals(safe, AppHost.current());
		// The name dialog offers the file name without its extension.
		SafeScreen.press(AppHost.dialogShowing("holiday"), ButtonType.POSITIVE);

		assertTrue(SafeScreen.rows(safe).contains("holiday.jpg"));
		assertEquals("holiday jpeg", content("holiday.jpg"));
	}

	@Test
	public void uploadsACameraPhoto() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without the camera feature the camera button would not lead on; set before the screen is
		// launched.
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity safe = safeScreen();

		safe.findViewById(R.id.safe_fab_upload_camera).performClick();
		Activity photoMode = AppHost.follow(safe);
		// The photos option starts the camera through an image-capture intent that the test
		// answers by hand.
		photoMode.findViewById(R.id.safe_payment_selection_photos_layout).performClick();
		AppHost.idle();
		// The camera app: writes its JPEG to the file the intent names and reports success.
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(photoMode).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the photo to the URI the intent passes as EXTRA_OUTPUT, as a real camera app
		// would.
		try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write("camera jpeg".getBytes());
		}
		Shadows.shadowOf(photoMode).receiveResult(camera.intent, Activity.RESULT_OK, null);
		CompatDialog name = (CompatDialog) AppHost.dialogShowing("Dateiname");
		// The proposed name plus ".jpg" is the name the document is later found under.
		String photo = ((TextView) name.getCustomView().findViewById(R.id.folder_name)).getText() + ".jpg";
		SafeScreen.press(name, ButtonType.POSITIVE);
		// Back leaves the photo-mode screen for the Safe screen.
		photoMode.onBackPressed();

		assertEquals(safe, AppHost.current());
		assertTrue(photo, photo.startsWith("Foto_") && SafeScreen.rows(safe).contains(photo));
		assertEquals("camera jpeg", content(photo));
	}

	/** The Safe screen: the launcher's screen, after the login (and the first start's question) when nobody is logged in yet. */
	private static Activity safeScreen() {
		Activity screen = AppHost.launch();
		// Only the login screen needs the login and the question that follows it; a screen that is
		// already logged in is returned as launched.
		if (screen instanceof LoginActivity_) {
			screen = AppHost.logInOn(screen);
			AppHost.tap(AppHost.dialogShowing("Möchten Sie Benachrichtigungen erhalten?"), "Nein");
		}
		return screen;
	}

	/** Taps "upload from storage"; in the picker (it opens on Downloads) taps each name (a folder opens, a file is checked), then "Hochladen". */
	private static void pickFromStorage(Activity safe, String... names) {
		safe.findViewById(R.id.safe_fab_upload_storage).performClick();
		CompatDialog picker = (CompatDialog) AppHost.dialogShowing(safe.getString(R.string.dialog_filepicker_upload));
		RecyclerView files = picker.getRecyclerView();
		for (String name : names) {
			// Measured and laid out before each name, so a listing changed by the previous tap (an
			// opened folder) exists as child views; 1000 by 2000 leaves room for every row.
			files.measure(0, 0);
			files.layout(0, 0, 1000, 2000);
			// Only laid-out children are searched; a name that is not found is skipped without a
			// click.
			for (int i = 0; i < files.getChildCount(); i++) {
				TextView label = files.getChildAt(i).findViewById(R.id.dialog_fileselector_item_textview);
				if (label.getText().toString().equals(name)) {
					files.getChildAt(i).performClick();
					break;
				}
			}
		}
		// The positive button is "Hochladen" and starts the upload of the checked files.
		SafeScreen.press(picker, ButtonType.POSITIVE);
	}

	private static File downloads() {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Created on every call, since any test may be the first to write there.
		downloads.mkdirs();
		return downloads;
	}

	private static String content(String name) {
		SafeStore.Document document = server.safe().findDocument(SafeStore.ROOT_ID, name);
		// Null when the root holds no document of that name.
		return document == null ? null : new String(server.safe().content(document.id).data);
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
