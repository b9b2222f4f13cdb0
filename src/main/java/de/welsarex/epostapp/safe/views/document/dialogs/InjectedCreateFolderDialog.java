/*
 * Subclass of CreateFolderDialog that fills folderName and allowErrorAtStart from fragment
 * arguments and keeps a reference to its created view for lookups. The Builder writes the values
 * under the keys name and showErrorAtDialogStart. onCreate reads them back before the superclass
 * runs, so the values are restored from the argument Bundle whenever the fragment is recreated.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InjectedCreateFolderDialog extends CreateFolderDialog implements org.androidannotations.api.view.HasViews {

    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in for the length of onCreate and the previous
        // one restored afterwards, so registrations made during creation go to this fragment.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjectorScope = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        initFromArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjectorScope);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return (view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing view makes internalFindViewById return null once the view is destroyed.
        view = null;
    }

    private void initFromArguments(Bundle savedInstanceState) {
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Keys missing from the arguments leave the fields at their defaults: a null name and false
     * for the error flag.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("name")) {
                folderName = args.getString("name");
            }
            if (args.containsKey("showErrorAtDialogStart")) {
                allowErrorAtStart = args.getBoolean("showErrorAtDialogStart");
            }
        }
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, CreateFolderDialog> {
        @Override
        public CreateFolderDialog build() {
            InjectedCreateFolderDialog frag_ = new InjectedCreateFolderDialog();
            // Arguments are attached before the fragment is shown, so readArguments finds them in
            // onCreate.
            frag_.setArguments(args);
            return frag_;
        }

        public Builder folderName(String name) {
            args.putString("name", name);
            return this;
        }

        public Builder allowErrorAtStart(boolean allowannerrordialogstart) {
            args.putBoolean("showErrorAtDialogStart", allowannerrordialogstart);
            return this;
        }
    }
}
