package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.safe.fileops.FileNameValidatorBinder;
import de.welsarex.epostapp.drawer.BaseActivity;

/**
 * Supplies the validator and activity that RenameDocumentDialog needs before show() is called.
 */
public final class RenameDocumentDialogWrapper extends RenameDocumentDialog {
    private Context context;
    
	private RenameDocumentDialogWrapper(Context context) {
       this.context = context;
        showDialog();
	}
	
	/**
	 * The static factory method to create a RenameDocumentDialogWrapper for
	 * the given Context
     * @param context The Android Context
	 * @return The injected RenameDocumentDialogWrapper
	 */
	public static RenameDocumentDialogWrapper create(final Context context) {
		return new RenameDocumentDialogWrapper(context);
	}
	
	/**
	 * Injects the dependencies from the given Context.
	 */
	private void showDialog() {
        this.safeDocumentService = FileNameValidatorBinder.create(this.context);
        
        // Without a BaseActivity, activity stays null and show() will fail when it reaches the
        // fragment manager.
        if (context instanceof BaseActivity)
        {
            activity = ((BaseActivity)context);
        }
        else
        {
            Log.w("RenameDocumentDialogWra", "Due to Context class " +this.context.getClass().getSimpleName()+ ", the @RootContext EPostFragmentActivity won't be populated");
        }

        
	}
}
