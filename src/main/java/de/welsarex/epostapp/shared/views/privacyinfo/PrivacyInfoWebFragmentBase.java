/*
 * Loads the bundled privacy HTML asset into a WebView, which a subclass must assign before
 * loadPage runs.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.webkit.WebView;

import de.welsarex.epostapp.drawer.BaseFragment;

public class PrivacyInfoWebFragmentBase extends BaseFragment {

   WebView webView;

   void loadPage() {
      this.webView.loadUrl("file:///android_asset/html/privacy.html");
   }

}
