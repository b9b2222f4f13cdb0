/*
 * Pulls the imprint text out of an HTML page and saves it as the store's imprintPage value; store
 * must be assigned before a match is found.
 */
package de.welsarex.epostapp.shared.usecases.imprint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.welsarex.epostapp.common.preferences.PreferenceStore;

public class ImprintExtractor {
    PreferenceStore store;

    public boolean extract(String content) {
        if (content == null) return false;
        String imprint = findText(content);
        if (imprint != null) {
            store.imprintPage.set(imprint);
        }
        return imprint != null;
    }

    private String findText(String html) {
        // Group 1 runs to the first closing div after the textblock opening; (?s) lets it span
        // lines, and the lazy match stops early if the block holds a nested div.
        String regexp = "(?s)<div class=\"dp-table native-swipeable cl section article\"><div class=\"textblock\">(.*?)</div>";
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(html);
        String result = null;
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }
}
