/*
 * Names images as the prefix, an underscore, then the current time as yyyyMMdd_HHmm with a literal
 * .jpg suffix, so two calls within one minute give equal names.
 */
package de.welsarex.epostapp.safe.logic.naming;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageNamer {

    public String withTimestamp(String prefix) {
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm'.jpg'", Locale.GERMANY);
        return prefix + "_" + df.format(new Date());
    }

}
