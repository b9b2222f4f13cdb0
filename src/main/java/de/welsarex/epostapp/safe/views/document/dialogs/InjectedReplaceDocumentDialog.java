/*
 * Subclass of ReplaceDocumentDialog that restores folderName from the fragment arguments, written
 * by its Builder under the key name, and keeps its created view for lookups. The arguments are
 * read in onCreate before the superclass runs, so folderName is set by the time onCreateDialog
 * formats the message.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InjectedReplaceDocumentDialog extends ReplaceDocumentDialog implements org.androidannotations.api.view.HasViews {
    
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View view;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is active only during onCreate; the previous one is restored
        // after the superclass call.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return (view);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference makes internalFindViewById return null after destruction.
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
    
    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments or a name key, folderName stays null, and the message is then
        // formatted with null.
        if (args != null) {
            if (args.containsKey("name")) {
                folderName = args.getString("name");
            }
        }
    }
    
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, ReplaceDocumentDialog> {
        @Override
        public ReplaceDocumentDialog build() {
            InjectedReplaceDocumentDialog frag_ = new InjectedReplaceDocumentDialog();
            // Arguments must be attached here, before the fragment is added, for readArguments to
            // see them in onCreate.
            frag_.setArguments(args);
            return frag_;
        }
        
        public Builder folderName(String folderName) {
            args.putString("name", folderName);
            return this;
        }
    }
}
