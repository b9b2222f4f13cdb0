/*
 * Reads the bundled about-app HTML asset and shows it in the webView field, which the subclass
 * must set before calling loadAboutHtml.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.res.AssetManager;
import android.util.Base64;
import android.webkit.WebView;

import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.tools.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class AboutAppWebBase extends BaseFragment {

    WebView webView;


    void loadAboutHtml() {
        String str = "";
        AssetManager am = getResources().getAssets();
        // Any failure while opening or reading the asset is ignored, which leaves the page content
        // empty.
        try {
            InputStream is = am.open("html/aboutapp.html");
            str = StringUtils.readStream(is);
        } catch(Exception ex) {
        }
        String encoded = "";
        try {
            // The HTML is passed as Base64 so that characters such as '#' and '%' in the page need
            // no URL escaping for loadData.
            encoded = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }

        webView.loadData(encoded, "text/html; charset=utf-8", "base64");
    }

}
