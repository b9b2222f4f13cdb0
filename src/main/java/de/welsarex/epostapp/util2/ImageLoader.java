package de.welsarex.epostapp.util2;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import de.welsarex.epostapp.safe.fileops.ThumbnailGenerator;
import de.welsarex.epostapp.safe.fileops.ThumbnailGeneratorBinder;

import java.io.IOException;

/**
 * Gives the app-wide Picasso image loader.
 */
public final class ImageLoader {

    private static Picasso instance;

    private ImageLoader() {
    }

    /**
     * Synchronized so concurrent first calls build only one Picasso.
     */
    public static synchronized Picasso getImageLoader(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Picasso.Builder(app).addRequestHandler(new ThumbnailHandler(app)).build();
        }
        return instance;
    }

    /**
     * Loads "download://<blobId>", the uri the document list gives an image without a stored
     * thumbnail: the server's thumbnail, stored in the cache and read back through its provider.
     */
    private static final class ThumbnailHandler extends RequestHandler {
        private final Context context;

        ThumbnailHandler(Context context) {
            this.context = context;
        }

        @Override
        public boolean canHandleRequest(Request data) {
            // Only the scheme is checked; other URIs fall through to Picasso's own handlers.
            return "download".equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            ThumbnailGenerator.ThumbnailResult result = ThumbnailGeneratorBinder.create(context)
                    .generate(request.uri.getHost(), request.targetWidth, request.targetHeight);
            if (!result.success) {
                throw new IOException("No thumbnail for " + request.uri);
            }
            // The returned fileUid is treated as a content URI; NETWORK marks the image as coming
            // from the server.
            return new Result(context.getContentResolver().openInputStream(Uri.parse(result.fileUid)), Picasso.LoadedFrom.NETWORK);
        }
    }
}
