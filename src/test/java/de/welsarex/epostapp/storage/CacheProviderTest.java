/*
 * Robolectric test that starts a stub backend already holding one PDF, logs in, opens the PDF
 * through the safe's context menu, and then reads the content URI from the resulting chooser
 * intent through the ContentResolver. It checks the reported MIME type, the display-name column,
 * the exact bytes served, and that opening the same URI for writing throws FileNotFoundException.
 */
package de.welsarex.epostapp.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.common.io.ByteStreams;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.FileNotFoundException;
import java.io.InputStream;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** A stored attachment handed to another app is served by the cache provider: type, name, content, read-only. */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

	/**
	 * Short ASCII bytes with a PDF header; the stream read from the provider must return exactly
	 * these bytes.
	 */
	private static final byte[] PDF = "%PDF-1.4 Rechnung".getBytes();
	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
		server.safe().addDocument(SafeStore.ROOT_ID, "brief.pdf", "application/pdf", PDF);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void attachmentIsServedReadOnly() throws Exception {
		Activity safe = AppHost.loginThroughUi(server);
		IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
		viewer.addCategory(Intent.CATEGORY_DEFAULT);
		viewer.addDataType("*/*");
		ComponentName app = new ComponentName("org.example.viewer", "org.example.viewer.ViewerActivity");
		// Registering a viewer that accepts any type gives the open action an app to offer, so it
		// starts a chooser instead of finding nothing.
		Shadows.shadowOf(safe.getPackageManager()).addActivityIfNotPresent(app);
		Shadows.shadowOf(safe.getPackageManager()).addIntentFilterForActivity(app, viewer);

		SafeScreen.menu(safe, "brief.pdf", R.string.safe_context_menu_open);
		Intent chooser = Shadows.shadowOf(safe).getNextStartedActivity();
		// The chooser wraps the actual view intent in EXTRA_INTENT, and that intent's data is the
		// URI under test.
		Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();

		ContentResolver resolver = safe.getContentResolver();
		assertEquals("application/pdf", resolver.getType(uri));
		try (Cursor meta = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			assertTrue(meta.moveToFirst());
			assertEquals("brief.pdf", meta.getString(0));
		}
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(PDF, ByteStreams.toByteArray(in));
		}
		try {
			resolver.openOutputStream(uri);
			// Reached only if opening for writing succeeds, and then the test fails.
			throw new AssertionError("the attachment opened for writing");
		} catch (FileNotFoundException refused) {
			// only reading is served
		}
	}
}
