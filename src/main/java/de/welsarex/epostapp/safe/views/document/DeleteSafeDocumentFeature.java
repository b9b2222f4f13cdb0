/*
 * Builds a DocumentDeleter whose services come from an Android Context, and adjusts two of its
 * steps for threading. The factory calls the private constructor, which stores the Context and
 * fills the inherited dependency fields at once, so an instance is ready when create returns.
 * Deletion runs as an AndroidAnnotations background task, and toasts are routed to the main
 * thread.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.safe.fileops.DocumentAccessCheckerBinder;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DeleteSafeDocumentFeature extends DocumentDeleter {
    private Context context;
    
	private DeleteSafeDocumentFeature(Context context) {
       this.context = context;
        finishWithDialog();
	}
	
	/**
	 * The static factory method to create a DeleteSafeDocumentFeature for
	 * the given Context
     * @param context The Android Context
	 * @return The injected DeleteSafeDocumentFeature
	 */
	public static DeleteSafeDocumentFeature create(final Context context) {
		return new DeleteSafeDocumentFeature(context);
	}
	
	/**
	 * Injects the dependencies from the given Context.
	 */
	private void finishWithDialog() {
        // Each inherited collaborator is created from the stored Context, so the Context must
        // already be assigned; the constructor sets it before calling this method.
        this.documentRepository = DocumentAccessCheckerBinder.create(this.context);
        this.dialogs = SafeDialogs.create(this.context);
        this.toaster = MainThreadToaster.create(this.context);
        this.documentStorage = ContextDocumentStore.create(this.context);
        this.eventBus = EventBusProvider.getInstance(this.context);
        this.networkStatus = SharedConnectivityChecker.getInstance(this.context);

        
        // The activity field is filled only for a BaseActivity; any other Context leaves it unset
        // and logs a warning naming the Context's class.
        if (context instanceof BaseActivity)
        {
            activity = ((BaseActivity)context);
        }
        else
        {
            Log.w("DeleteSafeDocumentFeatu", "Due to Context class " +this.context.getClass().getSimpleName()+ ", the @RootContext EPostFragmentActivity won't be populated");
        }

        
	}

    
    /**
     * Show a toast.
     *
     * @param errorMessage The error message
     */
    @Override
    protected void showToast(final int errorMessage) {
        // A check against the main Looper's thread picks the path. On the main thread the base
        // toast runs at once; from any other thread it is posted to the UI thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(errorMessage);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteSafeDocumentFeature.super.showToast(errorMessage);
                }
            }
            , 0L);
        }
    }
    

    /**
     * Perform the deletion of the Safe document in a worker thread.
     * @param documentUid The Document UID
     */
    @Override
    protected void deleteDocument(final String documentUid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteSafeDocumentFeature.super.deleteDocument(documentUid);
                } catch (Throwable ex) {
                    // Anything thrown in the worker is handed to the default uncaught-exception
                    // handler, so failures are not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }
        });
    }
}
