/*
 * Loads one stored document for a DocumentInlineFragment and runs its share, open, rename, move
 * and delete actions. attach reads the document row; if the row already has a uri, the document is
 * shown at once. Otherwise it is downloaded when the device is connected, or the offline view is
 * shown. After a download, success re-reads the row to pick up its uri and shows it, and failure
 * shows the loading or offline view. Download threads are tracked in threadList so detach can
 * interrupt them.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.net.Uri;

import de.welsarex.epostapp.common.sharing.ShareIntentLauncher;
import de.welsarex.epostapp.common.sharing.ViewIntentLauncher;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.model.SafeDocument;
import de.welsarex.epostapp.safe.fileops.DocumentDownloader;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.safe.views.document.DocumentDeleter;
import de.welsarex.epostapp.safe.views.document.RenameDocumentHandler;
import de.welsarex.epostapp.safe.views.folder.SafeItemMover;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.CursorUtils;

public class DocumentInlinePresenter2 {

	/**
	 * Set by attach; the fragment checks it so it attaches only once.
	 */
	public boolean loaded = false;
	

	BaseActivity activity;

	private boolean readOnly; 

	private SafeDocument document;

	private String uri;

	String folderUid;


	DocumentStore documentStore;

	FolderStore folderStore;

	CursorUtils cursorUtils;

	DocumentInlinePresenter documentPresenter;

	ShareIntentLauncher shareLauncher;

	RenameDocumentHandler renameHandler;

	SafeItemMover itemMover;

	DocumentDeleter documentDeleter;

	FolderErrorDialogs errorDialogs;

	SafeNavigator navigator;

	ViewIntentLauncher viewLauncher;

	EventBusHelper eventBus;

	DocumentDownloader downloader;

	ConnectivityChecker connectivityChecker;

	InterruptibleThreadList threadList;

	DocumentInlineFragment view;


	/**
	 * readOnly only controls whether loadDocument sets the toolbar title; the fragment passes
	 * true.
	 */
	public void attach(final DocumentInlineFragment view, final String uid, final boolean readOnly) {
		this.loaded = true;
		this.folderUid = uid;
		this.view = view;
		this.readOnly = readOnly;
		loadCursorDocument();
		// A non-empty uri from the row means the document can be shown without downloading.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(uri)) {
			loadDocument();
		} else {
			view.setMenuEnabled(false);
			if (connectivityChecker.getConnected()) {
				loadDocumentInBackground();
			} else {
				showLoadingView();
			}
		}
	}

	private void showLoadingView() {
		view.showOfflineView();
	}

	private void showContent() {
		if (connectivityChecker.getConnected()) {
			view.showLoadingView();
		} else {
			view.showOfflineView();
		}
	}

	protected void loadDocument() {
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(uri)) {
			documentPresenter.showDocument(document.contentType, uri);
			if (!readOnly) {
				view.showMessage(document.name);
			}
			view.setMenuEnabled(true);
		}
	}

	/**
	 * Runs the download synchronously on the calling thread, between an increment and a decrement
	 * of the idling counter.
	 */
	protected void loadDocumentInBackground() {
		CountingIdlingResource.getInstance().increment(Logs.getTag());
		view.showProgress();
		// Tracking the current thread lets detach interrupt a download that is still in progress.
		threadList.track(Thread.currentThread());
		DocumentDownloader.DownloadResult result = downloader.download(folderUid);
		threadList.untrack(Thread.currentThread());
		if (result.success) {
			// Re-reads the row so that uri reflects the download; loadDocument shows nothing if
			// the uri is still empty.
			loadCursorDocument();
			loadDocument();
		} else {
			// A failure while connected shows the loading view; a failure while offline shows the
			// offline view.
			showContent();
		}
		view.hideProgress();
		CountingIdlingResource.getInstance().decrement(Logs.getTag());
	}

	public void onShareRequested() {
		if (!shareLauncher.share(document.contentType, Uri.parse(uri))) {
			view.showMediaTypeNotSupported();
		}
	}

	public void onMoveRequested() {
		String folder = folderStore.getFolderUid(document.folderId);
		itemMover.startMoveWithCallback(document.documentUid, folder, new SafeItemMover.MoveCallback() {
				@Override
				public void onFinished() {
					loadCursorDocument();
				}
		});
	}

	public void onRenameRequested() {
		String folder = folderStore.getFolderUid(document.folderId);
		renameHandler.renameWithCallback(document.documentUid, folder, new RenameDocumentHandler.RenameDocumentCallback() {
			@Override
			public void onRenamed(String name) {
				// SafeDocument is rebuilt with only the name changed, so the title updates before
				// the row is re-read.
				document = new SafeDocument(document.id, document.documentUid, document.folderId, name, document.contentType, document.size, document.filesystemCreated, document.filesystemModified, document.sha256);
				view.showMessage(document.name);
				loadCursorDocument();
			}
		});
	}

	public void onDeleteRequested() {
		String folder = folderStore.getFolderUid(document.folderId);
		documentDeleter.confirmDelete(document.documentUid, folder);
	}

	public void detach() {
		if (documentPresenter != null) {
			documentPresenter.release();
		}
		// Interrupts any thread tracked by loadDocumentInBackground.
		threadList.interruptAll();
	}

	public void onOpenRequested() {
		if (!viewLauncher.open(document.contentType, Uri.parse(uri))) {
			view.showMediaTypeNotSupported();
		}
	}

	public String getDocumentTitle(String uid) {
		return documentStore.getNameByDocumentUid(uid);
	}

	public void refreshIfVisible() {
		// Reloads only when a load failed offline, meaning the offline view is up, and the device
		// is connected again; otherwise nothing happens.
		if (view != null && view.isOfflineViewVisible() && connectivityChecker.getConnected()) {
			view.hideOfflineView();
			loadDocumentInBackground();
		}
	}

	private void loadCursorDocument() {
		DocumentCursor cursor = documentStore.getDocumentByUid(folderUid);
		// Only the first row is read. With no row, document and uri keep their previous values,
		// and the cursor is closed either way.
		if (cursor.moveToNext()) {
			document = new SafeDocument(cursor.getId(), cursor.getDocumentUid(), cursor.getFolderId(), cursor.getName(), cursor.getContentType(), cursor.getSize(), cursor.getFilesystemCreated(), cursor.getFilesystemModified(), cursor.getSha256());
			uri = cursor.getUri();
		}
		cursorUtils.closeQuietly(cursor);
	}


}
