package de.welsarex.epostapp.util2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text. The stream is not closed.
     */
    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decoding only after the whole stream is read keeps multibyte characters intact when they
        // span buffer boundaries.
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Copies all bytes and returns their count. Neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        // read returns -1 only at end of stream; a 0-byte read just loops again.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            // A long count, so streams above 2 GB do not overflow.
            count += read;
        }
        return count;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Close errors are swallowed, so in a finally block the earlier result or exception stays
        // the one reported.
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
