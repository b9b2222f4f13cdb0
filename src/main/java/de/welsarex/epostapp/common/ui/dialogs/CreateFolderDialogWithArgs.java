package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads name and showErrorAtDialogStart from the arguments and ignores name changes while no view
 * exists.
 */
public final class CreateFolderDialogWithArgs extends CreateFolderDialog2 implements org.a.a.b.a_2 {

    private final org.a.a.b.c_2 injector = new org.a.a.b.c_2();
    /**
     * Volatile; starts true so that no name checks run before the view exists.
     */
    private volatile boolean viewDestroyed = true;

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is swapped in only for the duration of onCreate and the previous one is put
        // back afterwards.
        org.a.a.b.c_2 previousInjector = org.a.a.b.c_2.a(injector);
        // Arguments are read before super.onCreate, so the fields are set before any dialog
        // content is built.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousInjector);
    }

    @Override
    public <T extends View> T a(int id) {
        // Returns null while no view exists, that is before onCreateView and after onDestroyView.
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
        injector.a(this);
    }

    public static CreateFolderDialogBuilder builder() {
        return new CreateFolderDialogBuilder();
    }


    private void loadArguments() {
        Bundle args_ = getArguments();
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
        // Text watcher events that arrive without a live view are dropped instead of reaching the
        // listener.
        if (viewDestroyed) {
            return;
        }
        super.notifyNameChanged();
    }

    public static class CreateFolderDialogBuilder extends org.a.a.a.c_2<CreateFolderDialogBuilder, CreateFolderDialog2> {
        
        public CreateFolderDialog2 a() {
            CreateFolderDialog2 fragment_ = new CreateFolderDialogWithArgs();
            // The builder's argument bundle is used as the fragment's arguments.
            fragment_.setArguments(a);
            return fragment_;
        }

        public CreateFolderDialogBuilder withName(String name) {
            a.putString("name", name);
            return this;
        }

        public CreateFolderDialogBuilder withErrorAtStart(boolean showErrorAtDialogStart) {
            a.putBoolean("showErrorAtDialogStart", showErrorAtDialogStart);
            return this;
        }
    }
}
