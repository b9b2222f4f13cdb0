/*
 * Text helpers: read a whole stream or file into a String, and check CharSequences for emptiness
 * with null treated as empty.
 */
package de.welsarex.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * Reads with the platform default charset and ends every line with a newline, so an empty
     * stream yields "". The stream is left open for the caller.
     */
    public static String readStream(InputStream in) throws IOException {
        String result = null;

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append("\n");
        }
        result = out.toString();

        return result;
    }

    public static String readFile(String fileName) throws IOException {
        String result = null;
        InputStream in = new FileInputStream(fileName);
        result = StringUtils.readStream(in);
        in.close();
        return result;
    }

    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * A null array counts as empty, but an empty argument list does not. For example,
     * anyEmpty("a", "") is true.
     */
    public static boolean anyEmpty(final CharSequence... css) {
        if (css == null) return true;
        for (final CharSequence cs : css) {
            if (isEmpty(cs)) return true;
        }
        return false;
    }

}
