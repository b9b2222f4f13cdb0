/*
 * Base fragment that wires itself to the presenter and renders the stored imprint HTML in its
 * WebView.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.webkit.WebView;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.drawer.BaseFragment;

public class ImprintWebFragment extends BaseFragment implements ImprintView {

    WebView webView;
    PreferenceStore textStore;
    ImprintPresenter presenter;

    void startLoad() {
        presenter.setView(this);
        // Shows the stored page right away; the load may show it again once it finishes.
        showContent();
        presenter.performLoad();
    }

    @Override
    public void showContent() {
        webView.loadData(textStore.imprintPage.get(), "text/html; charset=UTF-8", null);
    }
}
