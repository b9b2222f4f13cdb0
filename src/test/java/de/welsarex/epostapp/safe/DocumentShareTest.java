/*
 * Checks that the app hands a Safe document to another app through the system chooser, from the
 * inline screen's menu and from a row's popup menu. Until some activity can handle the file, open
 * shows a not-supported dialog instead. Once a viewer that accepts VIEW and SEND for any type is
 * registered with the package manager, each request is expected to start a chooser. Its inner
 * intent must carry the expected action, the MIME type, a read grant and a content uri whose bytes
 * match the stored document.
 */
package de.welsarex.epostapp.safe;

import static de.welsarex.epostapp.host.SafeScreen.dialog;
import static de.welsarex.epostapp.host.SafeScreen.menu;
import static de.welsarex.epostapp.host.SafeScreen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.common.io.ByteStreams;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.HostPdfRenderer;
import de.welsarex.epostapp.host.SafeDocuments;
import de.welsarex.safe.R;
import de.welsarex.stub.server.StubServer;

/**
 * Open and share, from the inline menu and the row's menu, hand the document to another app by a uri it
 * may read; with no app for it, the inline screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.Page.class})
public class DocumentShareTest {

	// One backend for the class, started in startBackend and stopped in stopBackend.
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
	public void openAndShareHandOverAReadableUri() throws Exception {
		// Kept so the bytes read back through the uri can be compared with exactly the bytes that
		// were uploaded.
		byte[] png = SafeDocuments.png();
		SafeDocuments.pdfAndPngInRoot(server.safe(), png);
		Activity safe = AppHost.loginThroughUi(server);
		tap(safe, "bild.png");
		Activity inline = AppHost.follow(safe);
		choose(inline, R.id.open);
		// No activity can handle image/png yet, so open shows this dialog instead of starting a
		// chooser; it is dismissed before the next step.
		assertTrue(AppHost.visibleTexts(dialog()).contains(inline.getString(R.string.safe_dialog_media_type_not_supported)));
		dialog().dismiss();

		// Registering the viewer only now lets the same screen cover both outcomes, the dialog
		// before and the chooser after.
		installViewerApp(inline);
		choose(inline, R.id.open);
		assertHandedOver(inline, Intent.ACTION_VIEW, "image/png", png);
		choose(inline, R.id.share);
		assertHandedOver(inline, Intent.ACTION_SEND, "image/png", png);

		inline.onBackPressed();
		// The screen is looked up again after leaving the inline screen, rather than reusing the
		// earlier reference.
		safe = AppHost.current();
		// The row menu covers the PDF, so both MIME types and both entry points are checked.
		menu(safe, "brief.pdf", R.string.safe_context_menu_open);
		assertHandedOver(safe, Intent.ACTION_VIEW, "application/pdf", SafeDocuments.PDF);
		menu(safe, "brief.pdf", R.string.safe_context_menu_share);
		assertHandedOver(safe, Intent.ACTION_SEND, "application/pdf", SafeDocuments.PDF);
	}

	/** Chooses an item of the inline screen's menu. */
	private static void choose(Activity inline, int itemId) {
		// clickMenuItem calls the screen's menu handler for this item id; idle then lets posted
		// work run before the next check reads the started activities.
		Shadows.shadowOf(inline).clickMenuItem(itemId);
		AppHost.idle();
	}

	/** Another app on the device that views and receives files of any type. */
	private static void installViewerApp(Activity activity) throws IntentFilter.MalformedMimeTypeException {
		// The package and class only need to be known to the package manager; no such classes are
		// loaded.
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewerActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addAction(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("*/*");
		// The activity is added first, and the filter is then attached to it.
		Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** The app chooser was started for the action, with a uri of the app's provider that lets the chosen app read the document. */
	private static void assertHandedOver(Activity activity, String action, String type, byte[] content) throws Exception {
		// getNextStartedActivity removes the oldest recorded start, so each call checks the
		// chooser from the action just taken, in order.
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		assertEquals(type, intent.getType());
		// Without FLAG_GRANT_READ_URI_PERMISSION, the chosen app could not open the content uri.
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// SEND carries the uri in EXTRA_STREAM, VIEW in the intent's data.
		Uri uri = Intent.ACTION_SEND.equals(action) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
		// The provider must also allow uri grants; otherwise the grant flag on the intent has no
		// effect.
		assertTrue(activity.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).grantUriPermissions);
		// Reading through the content resolver checks that the provider serves the stored bytes
		// unchanged.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(content, ByteStreams.toByteArray(in));
		}
	}
}
