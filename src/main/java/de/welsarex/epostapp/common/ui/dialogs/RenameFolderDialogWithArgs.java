package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the initial name from the arguments and exposes views through the a(int) lookup.
 */
public final class RenameFolderDialogWithArgs extends RenameFolderDialog implements org.a.a.b.a_2 {

    private final org.a.a.b.c_2 injector = new org.a.a.b.c_2();

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is active only while onCreate runs; afterwards the previous one is
        // restored.
        org.a.a.b.c_2 previousInjector = org.a.a.b.c_2.a(injector);
        // initialName must be set before super.onCreate, because createContentView appends it.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousInjector);
    }

    @Override
    public <T extends View> T a(int id) {
        // Returns null when no view exists.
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
        injector.a(this);
    }

    public static RenameFolderDialogBuilder builder() {
        return new RenameFolderDialogBuilder();
    }


    /**
     * Without a "name" argument initialName stays null.
     */
    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("name")) {
                this.initialName = args_.getString("name");
            }
        }
    }

    public static class RenameFolderDialogBuilder extends org.a.a.a.c_2<RenameFolderDialogBuilder, RenameFolderDialog> {
        
        public RenameFolderDialog a() {
            // The builder's argument bundle is used as the fragment's arguments.
            RenameFolderDialog fragment_ = new RenameFolderDialogWithArgs();
            fragment_.setArguments(a);
            return fragment_;
        }

        public RenameFolderDialogBuilder withName(String name) {
            a.putString("name", name);
            return this;
        }
    }
}
