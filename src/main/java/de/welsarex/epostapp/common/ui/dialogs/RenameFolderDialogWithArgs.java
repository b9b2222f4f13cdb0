/*
 * Adds fragment arguments to the rename dialog: the builder puts the current name into a Bundle
 * under "name", and onCreate copies it into initialName before the dialog content is built. It
 * also keeps the fragment's view for lookups through HasViews.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RenameFolderDialogWithArgs extends RenameFolderDialog implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed during creation and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Must run before super.onCreate so initialName is set when onCreateDialog pre-fills the
        // field; savedInstanceState is not read, since the arguments Bundle carries the name.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState)
                ;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void initArguments(Bundle savedInstanceState) {
        loadArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static RenameFolderDialogBuilder builder() {
        return new RenameFolderDialogBuilder();
    }


    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key initialName stays null.
            if (args_.containsKey("name")) {
                this.initialName = args_.getString("name");
            }
        }
    }

    public static class RenameFolderDialogBuilder extends FragmentBuilder<RenameFolderDialogBuilder, RenameFolderDialog> {
        
        public RenameFolderDialog build() {
            RenameFolderDialog fragment_ = new RenameFolderDialogWithArgs();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RenameFolderDialogBuilder withName(String name) {
            // Same key that loadArguments reads.
            args.putString("name", name);
            return this;
        }
    }
}
