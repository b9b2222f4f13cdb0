package de.welsarex.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current local time as a file-name-safe text, e.g. "20240131_142501".
 */
public class TimestampProvider {

    public String getTimestamp() {
        // Locale.US keeps the digits ASCII on every device. A new format is made on each call
        // because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
