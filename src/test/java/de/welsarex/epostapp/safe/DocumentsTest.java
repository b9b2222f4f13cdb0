package de.welsarex.epostapp.safe;

import static de.welsarex.epostapp.host.SafeScreen.dialog;
import static de.welsarex.epostapp.host.SafeScreen.menu;
import static de.welsarex.epostapp.host.SafeScreen.press;
import static de.welsarex.epostapp.host.SafeScreen.rows;
import static de.welsarex.epostapp.host.SafeScreen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.HostPdfRenderer;
import de.welsarex.epostapp.host.ProcessRestart;
import de.welsarex.epostapp.safe.views.document.inline.SafeDocumentInlineActivity_;
import de.welsarex.epostapp.safe.views.document.inline.SubsamplingScaleRotateImageView;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** J11-J14: a 2-page PDF and a PNG in the Safe: view inline and swipe, open and share, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.Page.class})
public class DocumentsTest {

	private static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n"
			+ "2 0 obj <</Type/Pages/Kids[3 0 R 4 0 R]/Count 2/MediaBox[0 0 595 842]>> endobj\n"
			+ "3 0 obj <</Type/Page/Parent 2 0 R>> endobj\n4 0 obj <</Type/Page/Parent 2 0 R>> endobj\n"
			+ "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes();
	private static StubServer server;
	private byte[] png;
	private SafeStore.Document pdfDoc;
	private SafeStore.Document pngDoc;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void twoDocumentsInTheRoot() throws Exception {
		ProcessRestart.startProcess();
		SafeStore safe = server.safe();
		safe.documents(SafeStore.ROOT_ID).forEach(d -> safe.deleteDocument(d.id));
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		pdfDoc = safe.addDocument(SafeStore.ROOT_ID, "brief.pdf", "application/pdf", PDF);
		pngDoc = safe.addDocument(SafeStore.ROOT_ID, "bild.png", "image/png", png);
	}

	@Test
	public void documentsShowInlineAndSwipe() throws IOException {
		Activity safe = AppHost.loginThroughUi(server);
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /thumbnail/blob/" + pngDoc.blobId + "?")));
		AppHost.waitFor(1000);
		assertTrue(rowIcon(safe, "bild.png").getDrawable() instanceof BitmapDrawable);

		tap(safe, "brief.pdf");
		Activity inline = AppHost.follow(safe);
		assertTrue(inline instanceof SafeDocumentInlineActivity_);
		View page = shownPage(inline);
		assertEquals("brief.pdf", inline.getTitle().toString());
		assertEquals(inline.getString(R.string.pdf_page_count, "1", "2"), pdfPageCount(page));
		Bitmap sheet = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.pdfImageView)).getDrawable()).getBitmap();
		assertEquals(Arrays.asList(595, 842), Arrays.asList(sheet.getWidth(), sheet.getHeight()));
		drag(page.findViewById(R.id.pdfView), 0, 900, 0, 100);
		assertEquals(inline.getString(R.string.pdf_page_count, "2", "2"), pdfPageCount(page));

		View pager = inline.findViewById(R.id.safe_document_pager);
		drag(pager, 20, 200, pager.getWidth() - 20, 200);
		AppHost.waitFor(1000);
		drawFrame(inline);
		SubsamplingScaleRotateImageView image = shownPage(inline).findViewById(R.id.imageContainer);
		System.out.println("IMG " + inline.getTitle() + " " + ((ViewPager) pager).getCurrentItem() + " " + AppHost.visibleTexts(inline) + " " + image.getVisibility() + " " + image.getSWidth());
		assertEquals("bild.png", inline.getTitle().toString());
		assertEquals(Arrays.asList(40, 30), Arrays.asList(image.getSWidth(), image.getSHeight()));
		assertNoPlainCopy(inline.getCacheDir().getParentFile());
	}

	@Test
	public void openAndShareHandOverAReadableUri() throws Exception {
		Activity safe = AppHost.loginThroughUi(server);
		installViewerApp(safe);

		menu(safe, "brief.pdf", R.string.safe_context_menu_open);
		assertHandedOver(safe, Intent.ACTION_VIEW, "application/pdf", PDF);
		menu(safe, "brief.pdf", R.string.safe_context_menu_share);
		assertHandedOver(safe, Intent.ACTION_SEND, "application/pdf", PDF);

		tap(safe, "bild.png");
		Activity inline = AppHost.follow(safe);
		Shadows.shadowOf(inline).clickMenuItem(R.id.open);
		AppHost.idle();
		assertHandedOver(inline, Intent.ACTION_VIEW, "image/png", png);
		Shadows.shadowOf(inline).clickMenuItem(R.id.share);
		AppHost.idle();
		assertHandedOver(inline, Intent.ACTION_SEND, "image/png", png);
	}

	@Test
	public void renameChecksTheNameAndKeepsTheExtension() {
		Activity safe = AppHost.loginThroughUi(server);

		menu(safe, "brief.pdf", R.string.safe_context_menu_rename);
		Dialog dialog = dialog();
		EditText name = dialog.findViewById(R.id.folder_name);
		assertEquals("brief", name.getText().toString());
		name.setText("");
		assertFalse(canConfirm(dialog));
		name.setText("Rech:nung");
		assertEquals(safe.getString(R.string.safe_rename_error_validation_has_special_char), errorText(dialog));
		assertFalse(canConfirm(dialog));
		name.setText("Rechnung");
		press(dialog, ButtonType.POSITIVE);

		assertEquals("Rechnung.pdf", server.safe().document(pdfDoc.id).name);
		assertEquals(Arrays.asList("bild.png", "Rechnung.pdf"), rows(safe));
	}

	@Test
	public void deleteAsksFirstAndRemovesTheDocument() {
		Activity safe = AppHost.loginThroughUi(server);

		menu(safe, "bild.png", R.string.safe_context_menu_delete);
		press(dialog(), ButtonType.POSITIVE);

		assertNull(server.safe().findDocument(SafeStore.ROOT_ID, "bild.png"));
		assertEquals(Arrays.asList("brief.pdf"), rows(safe));
		assertEquals(safe.getString(R.string.safe_toast_document_deleted), ShadowToast.getTextOfLatestToast());
	}

	private static ImageView rowIcon(Activity safe, String name) {
		ListView list = safe.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_text);
			if (text != null && text.getText().toString().equals(name)) {
				return list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_content_type_icon);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The page the document pager shows now. */
	private static View shownPage(Activity inline) {
		ViewPager pager = inline.findViewById(R.id.safe_document_pager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static String pdfPageCount(View page) {
		return ((TextView) page.findViewById(R.id.pdf_page_count)).getText().toString();
	}

	/** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x2, y2, 0));
		AppHost.idle();
	}

	/** The screen draws a frame (the pager settles on its page when it draws after scrolling). */
	private static void drawFrame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		AppHost.idle();
	}

	private static boolean canConfirm(Dialog dialog) {
		return ((CompatDialog) dialog).getActionButton(ButtonType.POSITIVE).isEnabled();
	}

	private static String errorText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.error_text)).getText().toString();
	}

	/** Another app on the device that views and receives files of any type. */
	private static void installViewerApp(Activity activity) throws IntentFilter.MalformedMimeTypeException {
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewerActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addAction(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("*/*");
		Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** The app chooser was started for the action with a uri of the app's provider that grants other apps reading the document. */
	private static void assertHandedOver(Activity activity, String action, String type, byte[] content) throws IOException {
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		assertEquals(type, intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = Intent.ACTION_SEND.equals(action) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
		assertTrue(activity.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).grantUriPermissions);
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(content, ByteStreams.toByteArray(in));
		}
	}

	/** The downloaded documents are kept encrypted: no file of the app starts like a PDF or a PNG. */
	private static void assertNoPlainCopy(File appDir) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(appDir.toPath())) {
			files.filter(Files::isRegularFile).forEach(f -> {
				try (InputStream in = Files.newInputStream(f)) {
					byte[] head = new byte[4];
					int n = ByteStreams.read(in, head, 0, 4);
					String start = new String(head, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
					assertFalse(f.toString(), start.equals("%PDF") || start.equals("\u0089PNG"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			});
		}
	}
}
