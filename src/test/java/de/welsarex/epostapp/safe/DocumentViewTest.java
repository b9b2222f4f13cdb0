/*
 * Logs in with a PDF and a PNG in the root folder and checks that the PNG row fetched its
 * thumbnail from the backend and shows it as a bitmap. It then opens the PDF in the inline
 * document pager, where HostPdfRenderer supplies the page tree of SafeDocuments.PDF. A vertical
 * drag moves the page counter from 1 of 2 to 2 of 2, and a horizontal drag moves the pager on to
 * the PNG, whose source size is read from the image view. Last, every regular file under the app's
 * data directory is checked not to start with the PDF or PNG header.
 */
package de.welsarex.epostapp.safe;

import static de.welsarex.epostapp.host.SafeScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.HostPdfRenderer;
import de.welsarex.epostapp.host.SafeDocuments;
import de.welsarex.epostapp.safe.views.document.inline.SafeDocumentInlineActivity_;
import de.welsarex.epostapp.safe.views.document.inline.SubsamplingScaleRotateImageView;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** The listing shows thumbnails; a tapped PDF shows its pages inline, a swipe goes on to the PNG, shown as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.Page.class})
public class DocumentViewTest {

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
	public void pdfPagesAndImageShowInlineAndSwipe() throws IOException {
		// Element 1 is bild.png; its blobId forms the thumbnail request path checked below.
		SafeStore.Document png = SafeDocuments.pdfAndPngInRoot(server.safe(), SafeDocuments.png())[1];
		Activity safe = AppHost.loginThroughUi(server);
		// Gives the thumbnail download time to finish before the request log and the row icon are
		// checked.
		AppHost.waitFor(1000);
		// The trailing "?" makes the blob id match exactly: with blobId 12, a request for blob 123
		// would not count.
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /thumbnail/blob/" + png.blobId + "?")));
		assertTrue(rowIcon(safe, "bild.png").getDrawable() instanceof BitmapDrawable);

		tap(safe, "brief.pdf");
		Activity inline = AppHost.follow(safe);
		assertTrue(inline instanceof SafeDocumentInlineActivity_);
		assertEquals("brief.pdf", inline.getTitle().toString());
		View page = shownPage(inline);
		// The format arguments are the shown page and the total as strings; "2" comes from the two
		// entries in the Pages node's Kids.
		assertEquals(inline.getString(R.string.pdf_page_count, "1", "2"), pdfPageCount(page));
		Bitmap sheet = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.pdfImageView)).getDrawable()).getBitmap();
		// Both pages inherit MediaBox [0 0 595 842] from their Pages node, and HostPdfRenderer
		// takes the rounded differences 595 - 0 and 842 - 0.
		assertEquals(Arrays.asList(595, 842), Arrays.asList(sheet.getWidth(), sheet.getHeight()));
		// An upward drag from y=900 to y=100 at fixed x scrolls the PDF view to its second page; x
		// stays 0, so there is no horizontal movement.
		drag(page.findViewById(R.id.pdfView), 0, 900, 0, 100);
		assertEquals(inline.getString(R.string.pdf_page_count, "2", "2"), pdfPageCount(page));

		View pager = inline.findViewById(R.id.safe_document_pager);
		// A horizontal drag across the pager at y=200, starting and ending 20 pixels in from its
		// edges.
		drag(pager, 20, 200, pager.getWidth() - 20, 200);
		AppHost.waitFor(1000);
		// Waiting alone is not enough; the pager finishes its scroll and settles on a page while
		// it is drawn.
		drawFrames(inline);
		assertEquals("bild.png", inline.getTitle().toString());
		// getSWidth and getSHeight are the decoded source size, which must equal the 40 x 30
		// bitmap from SafeDocuments.png.
		SubsamplingScaleRotateImageView image = shownPage(inline).findViewById(R.id.imageContainer);
		assertEquals(Arrays.asList(40, 30), Arrays.asList(image.getSWidth(), image.getSHeight()));
		// The parent of the cache directory is the app's data directory, so the walk also covers
		// its files, databases and preferences.
		assertNoPlainCopy(inline.getCacheDir().getParentFile());
	}

	private static ImageView rowIcon(Activity safe, String name) {
		ListView list = safe.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_text);
			if (text != null && text.getText().toString().equals(name)) {
				// Rows are matched by their name text; a child without that text view is skipped.
				return list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_content_type_icon);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The page the document pager shows now. */
	private static View shownPage(Activity inline) {
		ViewPager pager = inline.findViewById(R.id.safe_document_pager);
		// instantiateItem at the current position returns the fragment for the shown page, and its
		// view is that page.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static String pdfPageCount(View page) {
		return ((TextView) page.findViewById(R.id.pdf_page_count)).getText().toString();
	}

	/** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		// Every event uses the ACTION_DOWN time as its gesture start, so the view sees a single
		// gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i lies i/10 of the way between the points at down + 10·i ms; for (0,900) to
			// (0,100), i = 5 gives y = 500.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		// The finger lifts at the end point, 10 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x2, y2, 0));
		AppHost.idle();
	}

	/** The screen draws some frames (a pager ends its scroll and settles on the page while it draws). */
	private static void drawFrames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Sized from the decor view with no minimum, so this needs a laid-out window, because
		// createBitmap rejects a width or height of 0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++) {
			root.draw(canvas);
			AppHost.idle();
		}
	}

	/** The downloaded documents are kept encrypted: no file of the app starts like a PDF or a PNG. */
	private static void assertNoPlainCopy(File appDir) throws IOException {
		try (Stream<Path> files = Files.walk(appDir.toPath())) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				try (InputStream in = Files.newInputStream(file)) {
					// Only the first four bytes are read, enough for both signatures.
					byte[] head = new byte[4];
					// read returns -1 for an empty file, which Math.max turns into an empty
					// string; a shorter read gives a shorter string, which cannot match either
					// header.
					String start = new String(head, 0, Math.max(0, in.read(head)), StandardCharsets.ISO_8859_1);
					// "%PDF" starts a PDF, and byte 0x89 followed by "PNG" starts a PNG; the file
					// path is the failure message.
					assertFalse(file.toString(), start.equals("%PDF") || start.equals("\u0089PNG"));
				}
			}
		}
	}
}
