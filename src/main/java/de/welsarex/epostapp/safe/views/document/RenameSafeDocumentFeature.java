/*
 * Builds a RenameDocumentHandler whose services come from an Android Context, and splits its work
 * across threads. The constructor stores the Context and fills every inherited collaborator, with
 * a RenameDocumentDialogWrapper as the rename dialog. completeRename is moved onto a background
 * task, so the remote rename and the result handling after it run off the main thread.
 * showProgress and hideProgress are forced back onto the main thread wherever they are called
 * from.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ContextProgressHelper;
import de.welsarex.epostapp.safe.fileops.FileDeleterBinder;
import de.welsarex.epostapp.safe.fileops.FolderSyncerBinder;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RenameSafeDocumentFeature extends RenameDocumentHandler {
    private Context context;
    
	/**
	 * The Context must be stored before the injection method runs, because every factory call
	 * there reads it.
	 */
	private RenameSafeDocumentFeature(Context context) {
       this.context = context;
        renameOnline();
	}
	
	/**
	 * The static factory method to create a RenameSafeDocumentFeature for
	 * the given Context
     * @param context The Android Context
	 * @return The injected RenameSafeDocumentFeature
	 */
	public static RenameSafeDocumentFeature create(final Context context) {
		return new RenameSafeDocumentFeature(context);
	}
	
	/**
	 * Injects the dependencies from the given Context.
	 */
	private void renameOnline() {
        // This private method belongs only to this class. It does not replace the base class's
        // private renameOnline, which still opens the rename dialog.
        this.renameDialog = RenameDocumentDialogWrapper.create(this.context);
        this.localStore = ContextDocumentStore.create(this.context);
        this.cacheStore = ContextFolderStore.create(this.context);
        this.safeDocuments = FileDeleterBinder.create(this.context);
        this.dialogs = SafeDialogs.create(this.context);
        this.fileService = FolderSyncerBinder.create(this.context);
        this.progressDialog = ContextProgressHelper.create(this.context);
        this.eventBus = EventBusProvider.getInstance(this.context);
        this.networkMonitor = SharedConnectivityChecker.getInstance(this.context);
        
        // Without a BaseActivity the activity field stays unset and only a warning is logged, yet
        // showProgress passes that field to the progress helper as its host.
        if (context instanceof BaseActivity)
        {
            activity = ((BaseActivity)context);
        }
        else
        {
            Log.w("RenameSafeDocumentFeatu", "Due to Context class " +this.context.getClass().getSimpleName()+ ", the @RootContext EPostFragmentActivity won't be populated");
        }

        
	}

    
    /**
     * Show the progress dialog
     */
	@Override
    protected void showProgress() {
        // On the main thread the base method runs directly. From any other thread it is posted to
        // the UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RenameSafeDocumentFeature.super.showProgress();
                }
            }
            , 0L);
        }
    }
    

    /**
     * Hide the progress dialog
     */
    @Override
    protected void hideProgress() {
        // The base completeRename calls hideProgress on success and on most failures, and here
        // that happens on a worker thread, so the call must be posted to the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RenameSafeDocumentFeature.super.hideProgress();
                }
            }
            , 0L);
        }
    }
    

    /**
     * Complete the rename operation in a worker thread.
     * @param name The file name
     */
    @Override
    protected void completeRename(final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base rename, the callback or event it triggers, and any error handling
                    // all run on this worker. Throwables go to the default uncaught-exception
                    // handler.
                    RenameSafeDocumentFeature.super.completeRename(name);
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }
        });
    }
}
