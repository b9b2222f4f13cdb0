/*
 * Builds a DocumentInlinePresenter2 with collaborators created from one context, and splits its
 * work between threads. The download in loadDocumentInBackground runs on a background executor.
 * loadDocument, which that download calls on success, is moved onto the main thread. The document
 * display it creates is a DisplaySafeDocumentFeat, which applies the same main-thread handling to
 * its own screen updates.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.sharing.ContextShareIntentLauncher;
import de.welsarex.epostapp.common.sharing.ContextViewIntentLauncher;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.safe.fileops.SafeDocumentDownloadManager;
import de.welsarex.epostapp.safe.views.ContextSafeNavigator;
import de.welsarex.epostapp.safe.views.document.DeleteSafeDocumentFeature;
import de.welsarex.epostapp.safe.views.document.RenameSafeDocumentFeature;
import de.welsarex.epostapp.safe.views.folder.MoveSafeItemFeature;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;
import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DocumentInlinePresenterImpl extends DocumentInlinePresenter2 {


	private Context context;

	private DocumentInlinePresenterImpl(Context context) {
		this.context = context;

		// Collaborators are set here, before any attach, so a presenter from create can be
		// attached straight away.
		initialize();
	}

	public static DocumentInlinePresenterImpl create(Context context) {
		return new DocumentInlinePresenterImpl(context);
	}
	private void initialize() {
		documentStore = ContextDocumentStore.create(this.context);
		folderStore = ContextFolderStore.create(this.context);
		cursorUtils = SharedCursorUtils.getInstance(this.context);
		documentPresenter = DisplaySafeDocumentFeat.create(this.context);
		shareLauncher = ContextShareIntentLauncher.create(this.context);
		itemMover = MoveSafeItemFeature.create(this.context);
		documentDeleter = DeleteSafeDocumentFeature.create(this.context);
		renameHandler = RenameSafeDocumentFeature.create(this.context);
		errorDialogs = SafeDialogs.create(this.context);
		navigator = ContextSafeNavigator.create(this.context);
		viewLauncher = ContextViewIntentLauncher.create(this.context);
		eventBus = EventBusProvider.getInstance(this.context);
		downloader = SafeDocumentDownloadManager.create(this.context);
		connectivityChecker = SharedConnectivityChecker.getInstance(this.context);
		threadList = InterruptibleThreadListFactory.create(this.context);
		Context context = this.context;
		// When the context is not a BaseActivity, activity stays unset and only a warning is
		// logged.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		} else {
			Log.w("SafeDocumentInlineFragm",
				"Due to Context class " + context.getClass().getSimpleName()
				+ ", the @RootContext EPostFragmentActivity won't be populated");
		}
	}

	@Override
	protected void loadDocument() {
		// Called from the download's worker thread, this posts the superclass call with no delay;
		// called on the main thread, it runs at once.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.loadDocument();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DocumentInlinePresenterImpl.super.loadDocument();
			}
		} , 0);
	}

	@Override
	protected void loadDocumentInBackground() {
		// The task is queued with no delay, so attach and refreshIfVisible return without waiting
		// for the download.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DocumentInlinePresenterImpl.super.loadDocumentInBackground();
				} catch (Throwable e) {
					// Any Throwable from the load is passed, with the worker thread, to the
					// default uncaught exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
