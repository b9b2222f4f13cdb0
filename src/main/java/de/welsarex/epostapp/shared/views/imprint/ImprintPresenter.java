/*
 * Presenter that fetches the imprint, hands it to the extractor and, when the extractor returns
 * true, tells the view to show its content; setView must come first.
 */
package de.welsarex.epostapp.shared.views.imprint;

import de.welsarex.epostapp.shared.usecases.imprint.ImprintExtractor;
import de.welsarex.epostapp.shared.usecases.imprint.ImprintLoader;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.Logs;

public class ImprintPresenter {

    private ImprintView view;
    ImprintLoader contentModel;
    ImprintExtractor settings;

    void performLoad() {
        // The counter stays raised while the fetch and extraction run, keyed by the log tag.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        String content = contentModel.fetchImprint();
        boolean shouldShow = settings.extract(content);
        if (shouldShow) {
            view.showContent();
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    public void setView(ImprintView view) {
        this.view = view;
    }
}
