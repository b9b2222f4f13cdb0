/*
 * Adds fragment arguments to the create-folder dialog: the builder stores the name and the
 * error-at-start flag in a Bundle, and onCreate copies them into the inherited fields before the
 * dialog content is built. It also tracks whether a view exists, drops name-change notifications
 * while none does, and offers view lookup through HasViews.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateFolderDialogWithArgs extends CreateFolderDialog2 implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Starts true and becomes true again in onDestroyView; only between onCreateView and
     * onDestroyView are name changes passed on to the listener.
     */
    private volatile boolean viewDestroyed = true;

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the duration of creation and the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Arguments are read before super.onCreate so name and showErrorAtDialogStart are already
        // set when onCreateDialog later builds the content view.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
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
        viewDestroyed = false;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        viewDestroyed = true;
    }

    private void initArguments(Bundle savedInstanceState) {
        loadArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static CreateFolderDialogBuilder builder() {
        return new CreateFolderDialogBuilder();
    }


    private void loadArguments() {
        Bundle args_ = getArguments();
        // A missing key leaves its field at the default, a null name or false.
        if (args_ != null) {
            if (args_.containsKey("name")) {
                this.name = args_.getString("name");
            }
            if (args_.containsKey("showErrorAtDialogStart")) {
                this.showErrorAtDialogStart = args_.getBoolean("showErrorAtDialogStart");
            }
        }
    }

    @Override
    protected void notifyNameChanged() {
        if (viewDestroyed) {
            return;
        }
        super.notifyNameChanged();
    }

    public static class CreateFolderDialogBuilder extends FragmentBuilder<CreateFolderDialogBuilder, CreateFolderDialog2> {
        
        public CreateFolderDialog2 build() {
            CreateFolderDialog2 fragment_ = new CreateFolderDialogWithArgs();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CreateFolderDialogBuilder withName(String name) {
            // The key must match the one loadArguments reads, and likewise for the flag below.
            args.putString("name", name);
            return this;
        }

        public CreateFolderDialogBuilder withErrorAtStart(boolean showErrorAtDialogStart) {
            args.putBoolean("showErrorAtDialogStart", showErrorAtDialogStart);
            return this;
        }
    }
}
