/*
 * Displays the about-app page. onCreate registers the fragment with its own notifier, and
 * onCreateView inflates the layout when the base class returns no view. onViewCreated then fires
 * the notifier, so onViewChanged can pick up the WebView and load the page into it. onDestroyView
 * drops both view references, so internalFindViewById returns null until the next view is created.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.safe.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutAppFragment extends AboutAppWebBase
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Makes injector the current notifier so the registration in bindInjector attaches
            // this fragment to it; the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
            bindInjector(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        webView = null;
    }

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after onCreateView has stored rootView, so the lookups in onViewChanged can
        // search it.
        injector.notifyViewChanged(this);
    }

    public static AboutAppFragmentBuilder builder() {
        return new AboutAppFragmentBuilder();
    }

    public static class AboutAppFragmentBuilder extends FragmentBuilder<AboutAppFragmentBuilder, AboutAppWebBase> {

        /**
         * Each call returns a new fragment that carries the builder's argument Bundle.
         */
        public AboutAppWebBase build() {
            AboutAppFragment fragment_ = new AboutAppFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain webViewAboutApp, because loadAboutHtml uses webView straight
        // away.
        this.webView = (WebView) hasViews.internalFindViewById(R.id.webViewAboutApp);
        loadAboutHtml();
    }

}
