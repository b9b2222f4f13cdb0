/*
 * Builds fixed SimpleDateFormat instances once, at construction. Its public method,
 * formatDateTime, renders a Date as two-digit day, month and year, followed by 24-hour hours and
 * minutes in the device's default time zone.
 */
package de.welsarex.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    private Locale usLocale;
    private Locale germanLocale;

    private DateFormat isoFormat;
    private DateFormat dateFormat;
    private DateFormat dateTimeFormat;
    private DateFormat timeFormat;

    public DateFormatter() {
        super();
        initialize();
    }

    protected void initialize() {
        initLocales();
        initFormats();
    }

    private void initLocales() {
        usLocale = Locale.US;
        germanLocale = Locale.GERMANY;
    }

    private void initFormats() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // This pattern uses the US locale and UTC so its output does not depend on device
        // settings. Z appends a numeric offset, which here is +0000.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", usLocale);
        isoFormat.setTimeZone(timeZone);

        timeZone = TimeZone.getDefault();
        dateFormat = new SimpleDateFormat("dd.MM.yy", germanLocale);
        dateFormat.setTimeZone(timeZone);

        dateTimeFormat = new SimpleDateFormat("dd.MM.yy HH:mm", germanLocale);
        dateTimeFormat.setTimeZone(timeZone);

        timeFormat = new SimpleDateFormat("HH:mm", germanLocale);
        timeFormat.setTimeZone(timeZone);
    }

    public String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }
}
