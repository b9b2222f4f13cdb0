/*
 * Decodes an image through Picasso for a bitmap-decoding image view, tagging each request with the
 * url given at construction.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import de.welsarex.imageview.loader.BitmapDecoder;

import java.io.IOException;

public class PicassoBitmapLoader implements BitmapDecoder {

	private Picasso picasso;
	
	private String url;
	
	public PicassoBitmapLoader(String url, Picasso picasso) {
		this.url = url;
		this.picasso = picasso;
	}
	
	@Override
	public Bitmap decodeBitmap(Context context, Uri uri) throws IOException {

		// get blocks until the bitmap is loaded, so it cannot run on the main thread. RGB_565 uses
		// half the memory per pixel of ARGB_8888 and has no alpha, and NO_CACHE skips the memory
		// cache.
		return picasso.load(uri)
				.tag(url)
				.config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE) 
				.get();
	}

}
