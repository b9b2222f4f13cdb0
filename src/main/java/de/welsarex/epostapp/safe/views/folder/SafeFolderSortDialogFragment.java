/*
 * Fragment form of the sort dialog that supplies its preferences and lets view-bound listeners
 * find views in its root view. During onCreate it swaps in its own view-change notifier, injects
 * the preferences, and then puts the previous notifier back. After the view is created, it
 * notifies the listeners registered during that window. The nested builder is the way to get an
 * instance with its arguments set.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SafeFolderSortDialogFragment
        extends SafeFolderSortDialog
        implements org.androidannotations.api.view.HasViews {

    private View rootView;

    /**
     * Belongs to this fragment alone, so view listeners registered during its injection are
     * notified only for its views.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers both injection and super.onCreate, and the previous notifier is
        // restored afterwards so other components' registrations are not redirected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so a listener that
        // looks up views outside that span gets null.
        return ((rootView == null) ? null : (T) (rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Set before super.onCreate, so the preferences exist by the time onCreateDialog builds
        // and binds the view.
        preferences = de.welsarex.epostapp.common.preferences.AppPreferences.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the registered listeners only after super.onViewCreated, once rootView has been
        // returned from onCreateView.
        injectionHelper.notifyViewChanged(this);
    }

    public static SafeFolderSortDialogBuilder builder() {
        return new SafeFolderSortDialogBuilder();
    }

    public static class SafeFolderSortDialogBuilder
            extends org.androidannotations.api.builder.FragmentBuilder<SafeFolderSortDialogBuilder, SafeFolderSortDialog> {

        /**
         * Creates this fragment subclass, not the plain dialog, so the injection above happens,
         * and attaches the builder's arguments before returning it.
         */
        public SafeFolderSortDialog build() {
            SafeFolderSortDialogFragment safeFolderSortDialogFragment = new SafeFolderSortDialogFragment();
            safeFolderSortDialogFragment.setArguments(args);
            return safeFolderSortDialogFragment;
        }
    }

}
