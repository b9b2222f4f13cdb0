/*
 * Wires a SafeDocumentDownloader to its services from a Context and splits its work across
 * threads: performAction runs the download on a background executor, while the UI-facing steps are
 * sent to the main thread. handleAction, shareFile, openFile and handleFailure run at once when
 * already on the main thread and are otherwise posted there, so from a background thread they
 * return before the work happens. As with the other builders, activity is set only when the
 * Context is a BaseActivity.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.sharing.ContextShareIntentLauncher;
import de.welsarex.epostapp.common.sharing.ContextViewIntentLauncher;
import de.welsarex.epostapp.safe.fileops.DocumentDownloader;
import de.welsarex.epostapp.safe.fileops.SafeDocumentDownloadManager;
import de.welsarex.epostapp.safe.views.document.inline.InterruptibleThreadListFactory;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SafeDocumentDownloader2 extends SafeDocumentDownloader {

  private Context context;

  private SafeDocumentDownloader2(Context context) {
    this.context = context;
    initDependencies();
  }

  public static SafeDocumentDownloader2 create(Context context) {
    return new SafeDocumentDownloader2(context);
  }

  private void initDependencies() {
    documentService = SafeDocumentDownloadManager.create(context);
    shareHelper = ContextShareIntentLauncher.create(context);
    externalOpener = ContextViewIntentLauncher.create(context);
    networkMonitor = SharedConnectivityChecker.getInstance(context);
    eventBus = EventBusProvider.getInstance(context);
    threadTracker = InterruptibleThreadListFactory.create(context);
    if (context instanceof BaseActivity) { activity = (BaseActivity) context;
    } else { Log.w("SafeDocumentDownload_", "Due to Context class " + context.getClass().getSimpleName()+", the @RootContext EPostFragmentActivity won't be populated"); }
  }

  @Override
  protected void handleAction(final DownloadAction action, final String documentUid,
                              final String filename) {
    // Compares the current thread with the main looper's thread so the call can run in place
    // instead of being posted.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.handleAction(action, documentUid, filename);
      return;
    }
    // A delay of 0 posts the task to run on the main thread as soon as it is free.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // The qualified super call reaches the base implementation directly and skips this
        // override's thread check.
        SafeDocumentDownloader2.super.handleAction(action, documentUid, filename);
      }
    }, 0L);
  }

  @Override
  protected void shareFile(final Uri outgoingURI, final String contentType) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.shareFile(outgoingURI, contentType);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SafeDocumentDownloader2.super.shareFile(outgoingURI, contentType);
      }
    }, 0L);
  }

  @Override
  protected void openFile(final Uri uri, final String contentType) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.openFile(uri, contentType);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SafeDocumentDownloader2.super.openFile(uri, contentType);
      }
    }, 0L);
  }

  @Override
  protected void handleFailure(final DocumentDownloader.DownloadResult downloadResult, final SafeDocumentDownloader.DownloadAction downloadAction, final String eventStatsTag) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.handleFailure(downloadResult, downloadAction, eventStatsTag);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SafeDocumentDownloader2.super.handleFailure(downloadResult, downloadAction, eventStatsTag);
      }
    }, 0L);
  }

  @Override
  protected void dismissProgress() {
    // Unlike the other overrides it posts even when already on the main thread, so the dismissal
    // always runs asynchronously after the current work.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SafeDocumentDownloader2.super.dismissProgress();
      }
    }, 0L);
  }

  @Override
  protected void performAction(final DownloadAction action, final String documentUid, final String filename) {
    // Runs the base performAction off the main thread with no delay, under the task id
    // download_safe_document.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("download_safe_document", 0L, "") {
      @Override
      public void execute() {
        try {
          SafeDocumentDownloader2.super.performAction(action, documentUid, filename);
        } catch (Throwable throwable) {
          // Forwarding any Throwable to the default uncaught exception handler makes a background
          // failure behave like an uncaught crash instead of being lost inside the executor.
          Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
          handler.uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }


}
