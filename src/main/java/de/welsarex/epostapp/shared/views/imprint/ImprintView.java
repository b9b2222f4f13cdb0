/*
 * Callback through which the presenter asks the view to redisplay the imprint.
 */
package de.welsarex.epostapp.shared.views.imprint;

public interface ImprintView {

    void showContent();
}
