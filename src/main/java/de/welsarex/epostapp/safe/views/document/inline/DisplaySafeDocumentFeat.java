/*
 * Wires a document presenter to its context and to its views, and keeps its screen-changing steps
 * on the Android main thread. The constructor assigns the inherited collaborators from the context
 * and then calls initialize. onViewChanged later fills the view fields once the views are bound.
 * The overrides that change the screen run at once when called on the main thread and otherwise
 * post the same superclass call to it, so a background step such as a download can call them
 * directly.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import de.welsarex.epostapp.common.sharing.AppCacheFileWriter;
import de.welsarex.epostapp.common.ui.LayoutInfoFactory;
import de.welsarex.epostapp.storage.file.ContextFileStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.SharedMimeTypes;
import de.welsarex.tools.ui.widgets.EPostPercentRelativeLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplaySafeDocumentFeat extends DocumentInlinePresenter implements OnViewChangedListener{

	
	private Context context;

	private DisplaySafeDocumentFeat(Context context) {
		this.context = context;

		postOpenEvent();
	}

	public static DisplaySafeDocumentFeat create(Context context) {
		return new DisplaySafeDocumentFeat(context);
	}

	private void postOpenEvent() {
		// Registers with the notifier so that onViewChanged is called once the views are bound.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		Context context = this.context;
		eventBus = EventBusProvider.getInstance(context);
		fileStore = ContextFileStore.create(context);
		mimeTypeChecker = SharedMimeTypes.getInstance(context);
		documentLoader = OutOfMemoryErrorDialog.create(context);
		documentCache = AppCacheFileWriter.create(context);
		deviceCapabilities = LayoutInfoFactory.create(context);
		// When the context is not a BaseActivity, activity stays unset and only a warning is
		// logged.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		} else {
			Log.w("DisplaySafeDocumentFeat",
				"Due to Context class " + context.getClass().getSimpleName()
				+ ", the @RootContext EPostFragmentActivity won't be populated");
		}
		// Runs after every collaborator above is assigned, so initialize sees them set.
		initialize();
	}

	@Override
	public void onViewChanged(HasViews view) { 
		imageView = (SubsamplingScaleRotateImageView) view.internalFindViewById(R.id.imageContainer);
		contentLayout = (EPostPercentRelativeLayout) view.internalFindViewById(R.id.noPreviewLayout);
		loadingView = view.internalFindViewById(R.id.loadingPanel);
		placeholderView = view.internalFindViewById(R.id.offlineLayout);
		pdfFallbackView = view.internalFindViewById(R.id.errorLayout);
		pdfView = (InlinePdfViewContainer) view.internalFindViewById(R.id.pdfView);
		// The no-preview layout may be missing from the bound views, hence the null check; tapping
		// it calls redirectIfNoRightPane.
		if (contentLayout != null) contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectIfNoRightPane();
			}
		});
	}

	@Override
	protected void fitToScreen() {
		// Unlike the other overrides, this is posted even from the main thread, with a 500 ms
		// delay, so the superclass fit runs half a second after the call.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DisplaySafeDocumentFeat.super.fitToScreen();
			}
		} , 500);
	}

	@Override
	protected void showPdf(final String document) {
		// Each override below makes the same check: it compares the current thread with the main
		// looper's thread, calls through directly on a match, and otherwise posts with zero delay.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showPdf(document);
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DisplaySafeDocumentFeat.super.showPdf(document);
			}
		} , 0);
	}

	@Override
	protected void showPdfIfSupported(final String document) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showPdfIfSupported(document);
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DisplaySafeDocumentFeat.super.showPdfIfSupported(document);
			}
		} , 0);
	}

	@Override
	protected void loadPdfView(final String document) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.loadPdfView(document);
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DisplaySafeDocumentFeat.super.loadPdfView(document);
			}
		} , 0);
	}

	@Override
	protected void hideLoading() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.hideLoading();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DisplaySafeDocumentFeat.super.hideLoading();
			}
		} , 0);
	}

}
