package de.welsarex.epostapp.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer), because Robolectric has
 * none: the framework's renderer needs the pdfium native library, which Robolectric lacks. This one reads
 * the file's page tree (catalog, page nodes, kids, inherited MediaBox) for the page count and each page's
 * size in points, and keeps the renderer's rules (one page open at a time, page index in range, ARGB_8888
 * bitmap). Rendering paints the page's area of the bitmap white: it does not draw the page's text or
 * graphics. Use with {@code @Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.Page.class})}.
 */
@Implements(PdfRenderer.class)
public class HostPdfRenderer {

	/** US Letter, the size pdfium gives a page without a MediaBox. */
	private static final int[] LETTER = {612, 792};
	private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
	private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
	private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");

	@RealObject
	private PdfRenderer real;
	private final List<int[]> pageSizes = new ArrayList<>();
	private PdfRenderer.Page openPage;
	private boolean closed;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		if (input == null) {
			throw new NullPointerException("File descriptor cannot be null!");
		}
		// ISO-8859-1 maps each byte to one char, so the file's binary streams decode without
		// error.
		String pdf = new String(readFromStart(input), StandardCharsets.ISO_8859_1);
		Map<String, String> objects = new HashMap<>();
		String catalog = null;
		for (Matcher m = OBJECT.matcher(pdf); m.find(); ) {
			objects.put(m.group(1), m.group(2));
			// If several objects say /Type/Catalog, the last one found is used.
			if (m.group(2).matches("(?s).*/Type\\s*/Catalog\\b.*")) {
				catalog = m.group(2);
			}
		}
		Matcher pages = catalog == null ? null : Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R").matcher(catalog);
		// A missing header, catalog or /Pages reference all end in the same IOException.
		if (!pdf.startsWith("%PDF") || pages == null || !pages.find()) {
			throw new IOException("file not in PDF format or corrupted");
		}
		// Pages with no MediaBox anywhere up their tree get US Letter, 612 x 792.
		collectPages(objects, pages.group(1), LETTER, 0);
	}

	/** Walks a page tree node: a Pages node hands its MediaBox down to its kids, a Page node is one page. */
	private void collectPages(Map<String, String> objects, String number, int[] inherited, int depth) throws IOException {
		String node = objects.get(number);
		// The depth limit stops a tree whose kids lead back to an ancestor, which would otherwise
		// recurse without end.
		if (node == null || depth > 64) {
			throw new IOException("file not in PDF format or corrupted");
		}
		int[] size = mediaBox(node, inherited);
		// "/Page\b" alone would not match "/Pages": after "Page" comes "s", so there is no word
		// boundary.
		if (node.matches("(?s).*/Type\\s*/Pages\\b.*")) {
			Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(node);
			if (kids.find()) {
				for (Matcher kid = REF.matcher(kids.group(1)); kid.find(); ) {
					collectPages(objects, kid.group(1), size, depth + 1);
				}
			}
		} else if (node.matches("(?s).*/Type\\s*/Page\\b.*")) {
			// Pages are added in tree order, which is the order of the index openPage takes.
			pageSizes.add(size);
		}
	}

	private static int[] mediaBox(String node, int[] inherited) {
		Matcher box = BOX.matcher(node);
		if (!box.find()) {
			return inherited;
		}
		// Width and height are the box's spans, rounded: [0 0 595 842] and [10 20 605.4 862] both
		// give 595 x 842. abs allows the corners in either order.
		String[] n = box.group(1).trim().split("\\s+");
		return new int[] {
				(int) Math.round(Math.abs(Double.parseDouble(n[2]) - Double.parseDouble(n[0]))),
				(int) Math.round(Math.abs(Double.parseDouble(n[3]) - Double.parseDouble(n[1])))};
	}

	/** The whole file, whatever the descriptor's position (the caller may have read from it already). */
	private static byte[] readFromStart(ParcelFileDescriptor input) throws IOException {
		FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		long position = 0;
		int read;
		// Reads by absolute position, so the descriptor's own position is neither used nor moved.
		// At end of file read returns -1 and the loop ends.
		while ((read = channel.read(buffer, position)) > 0) {
			out.write(buffer.array(), 0, read);
			position += read;
			buffer.clear();
		}
		return out.toByteArray();
	}

	@Implementation
	protected int getPageCount() {
		throwIfClosed();
		return pageSizes.size();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		throwIfClosed();
		// One page open at a time; Page.close clears openPage.
		if (openPage != null) {
			throw new IllegalStateException("Current page not closed");
		}
		if (index < 0 || index >= pageSizes.size()) {
			throw new IllegalArgumentException("Invalid page index");
		}
		// Made through its constructor so that the Page shadow's __constructor__ runs and links
		// the page to this renderer.
		openPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
		return openPage;
	}

	@Implementation
	protected void close() {
		// Closing with a page still open throws, and so does a second close.
		throwIfClosed();
		if (openPage != null) {
			throw new IllegalStateException("Current page not closed");
		}
		closed = true;
	}

	private void throwIfClosed() {
		if (closed) {
			throw new IllegalStateException("Already closed");
		}
	}

	/** One open page of the document. */
	@Implements(PdfRenderer.Page.class)
	public static class Page {

		private HostPdfRenderer renderer;
		private int index;
		private boolean closed;

		@Implementation
		protected void __constructor__(PdfRenderer document, int index) {
			this.renderer = Shadow.extract(document);
			this.index = index;
		}

		@Implementation
		protected int getIndex() {
			return index;
		}

		@Implementation
		protected int getWidth() {
			return renderer.pageSizes.get(index)[0];
		}

		@Implementation
		protected int getHeight() {
			return renderer.pageSizes.get(index)[1];
		}

		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
			// The transform is not applied; only the clip decides which pixels turn white.
			throwIfClosed();
			if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
				throw new IllegalArgumentException("Unsupported pixel format");
			}
			if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
				throw new IllegalArgumentException("Unsupported render mode");
			}
			if (destClip == null) {
				destination.eraseColor(Color.WHITE);
				return;
			}
			Rect area = destClip;
			// The clip is cut to the bitmap, so a clip past its edges paints only the overlap.
			for (int y = Math.max(0, area.top); y < Math.min(destination.getHeight(), area.bottom); y++) {
				for (int x = Math.max(0, area.left); x < Math.min(destination.getWidth(), area.right); x++) {
					destination.setPixel(x, y, Color.WHITE);
				}
			}
		}

		@Implementation
		protected void close() {
			// A second close throws before openPage is cleared, so it cannot clear a page opened
			// since.
			throwIfClosed();
			closed = true;
			renderer.openPage = null;
		}

		private void throwIfClosed() {
			// Every page of a closed renderer counts as closed.
			if (closed || renderer.closed) {
				throw new IllegalStateException("Already closed");
			}
		}
	}
}
