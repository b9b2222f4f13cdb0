/*
 * Creates a CreateFolderPresenter whose validator, dialog helper and stores are built from a
 * Context, so create is the single way to get a ready instance.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.safe.fileops.FileNameValidatorBinder;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.drawer.BaseActivity;

public final class CreateFolderPresenterWrapper extends CreateFolderPresenter {
    
    private Context context;
    
    private CreateFolderPresenterWrapper(Context context) {
        this.context = context;
        injectDependencies();
    }
    
    public static CreateFolderPresenterWrapper create(Context context) {
        return new CreateFolderPresenterWrapper(context);
    }
    
    private void injectDependencies() {
        this.validator = FileNameValidatorBinder.create(context);
        this.dialogHelper = SafeDialogs.create(context);
        this.storage = ContextDocumentStore.create(context);
        this.storageHelper = ContextFolderStore.create(context);
        // activity stays null for a context that is not a BaseActivity, and only a warning is
        // logged. The presenter uses activity to reach its fragment manager and to load error
        // strings.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        } else {
            Log.w("ReplaceDocumentDialogWr", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }
    
}
