/*
 * Fragment that shows the imprint page in a WebView. onCreate assigns the preference store and
 * presenter from the host activity while its own notifier is current, so the fragment registers as
 * that notifier's listener. After the view is created the notifier fires, and onViewChanged finds
 * the WebView and starts the load. showContent is moved onto the UI thread because the presenter
 * implementation calls it from a background thread.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.view.View;
import android.webkit.WebView;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.safe.R;

public final class ImprintFragment extends ImprintWebFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousScope = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectFields(savedInstanceState);

        super.onCreate(savedInstanceState);

        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousScope);
    }

    @Override
    public <T extends android.view.View>T internalFindViewById( int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (rootView == null)?null:((T) rootView.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (rootView == null) {
            // Falls back to fragment_imprint when the base class supplies no view; attachToRoot is
            // false because the fragment manager adds the returned view itself.
            rootView = layoutInflater.inflate( R.layout.fragment_imprint, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing both drops references to the destroyed view hierarchy; a new view sets them
        // again through onViewChanged.
        webView = null;
    }

    private void injectFields(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is available here because onCreate comes after the fragment is attached.
        this.textStore = AppPreferences.getInstance(getActivity());
        this.presenter = ImprintPresenterImpl.create(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged( this);
    }

    public static class ImprintFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ImprintFragmentBuilder, ImprintWebFragment> {

        public ImprintWebFragment build() {
            ImprintWebFragment fragment_ = new ImprintFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static ImprintFragmentBuilder builder() {
        return new ImprintFragmentBuilder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        webView = (WebView) finder.internalFindViewById( R.id.webViewImprint);
        // webView must be set before startLoad, whose first showContent writes into it.
        startLoad();
    }

    // Posts to the UI thread; skipped once the fragment is detached.
    @Override
    public void showContent() {
        org.androidannotations.api.UiThreadExecutor.runTask( "", new java.lang.Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ImprintFragment.super.showContent();
                }
            }

        }, 0 );
    }

}
