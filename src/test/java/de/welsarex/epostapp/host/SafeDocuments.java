package de.welsarex.epostapp.host;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import de.welsarex.stub.server.SafeStore;

/** Documents for the Safe, made in the test: a 2-page PDF and a PNG, put into a folder of the stand-in server. */
public final class SafeDocuments {

	/** A PDF with two A4 pages (595 x 842 points). */
	public static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n"
			+ "2 0 obj <</Type/Pages/Kids[3 0 R 4 0 R]/Count 2/MediaBox[0 0 595 842]>> endobj\n"
			+ "3 0 obj <</Type/Page/Parent 2 0 R>> endobj\n4 0 obj <</Type/Page/Parent 2 0 R>> endobj\n"
			+ "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

	private SafeDocuments() {
	}

	/** A red PNG of 40 x 30 pixels. */
	public static byte[] png() {
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 changes nothing: the image decodes to the same 40
		// x 30 red pixels.
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Empties the root folder and puts "brief.pdf" and "bild.png" into it; returns them in this order. */
	public static SafeStore.Document[] pdfAndPngInRoot(SafeStore safe, byte[] png) {
		// The server serves a whole test class, so the root is emptied first and no document of an
		// earlier test stays. Callers index the result: [0] is the PDF, [1] the PNG.
		safe.documents(SafeStore.ROOT_ID).forEach(d -> safe.deleteDocument(d.id));
		return new SafeStore.Document[] {
				safe.addDocument(SafeStore.ROOT_ID, "brief.pdf", "application/pdf", PDF),
				safe.addDocument(SafeStore.ROOT_ID, "bild.png", "image/png", png)};
	}
}
