/*
 * Wires a SafeItemMover to collaborators created from one Context and splits its work across
 * threads. The two move operations are handed to a background executor and return at once. The
 * toast and error hooks always end up on the main thread. Construction goes only through create,
 * whose constructor runs init, so every inherited collaborator field is filled before any other
 * method can be called.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.fileops.FileMoverBinder;
import de.welsarex.epostapp.safe.operations.FolderCreatorFactory;
import de.welsarex.epostapp.safe.views.folder.move.MainThreadFolderPicker;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.tools.SharedConnectivityChecker;

public final class MoveSafeItemFeature extends SafeItemMover
{

	private Context context;

	private MoveSafeItemFeature(Context context)
	{
		this.context = context;
		init();
	}

	public static MoveSafeItemFeature create(Context context)
	{
		return new MoveSafeItemFeature(context);
	}

	private void init()
	{
		// These assignments fill fields inherited from SafeItemMover, one factory or shared
		// instance per collaborator, all built from the same context.
		documentMover = FileMoverBinder.create(context);
		folderMover = FolderCreatorFactory.create(context);
		folderChooser = MainThreadFolderPicker.create(context);
		dialogManager = SafeDialogs.create(context);
		toaster = MainThreadToaster.create(context);
		eventBus = EventBusProvider.getInstance(context);
		folderRepository = ContextFolderStore.create(context);
		documentRepository = ContextDocumentStore.create(context);
		connectionChecker = SharedConnectivityChecker.getInstance(context);

		if (context instanceof BaseActivity)
		{
			activity = (BaseActivity) context;
		} else
		{
			// With any other context the activity field is left as the superclass has it, and only
			// a warning is logged.
			Log.w("MoveSafeItemFeature_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
		}

	}

	// The UI variants run directly on the main thread, otherwise they are posted to it
	@Override
	protected void showDocumentMovedToast()
	{
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.showDocumentMovedToast();
			return;
		}
		// Off the main thread the call is queued with no delay, so the toast appears only after
		// this method has returned.
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				// The qualified super call reaches the base implementation directly instead of
				// going through this override's thread check again.
				MoveSafeItemFeature.super.showDocumentMovedToast();
			}

		}, 0L);
	}

	@Override
	protected void showFolderMovedToast()
	{
		// Same main-thread dispatch as showDocumentMovedToast, for the folder message.
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.showFolderMovedToast();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				MoveSafeItemFeature.super.showFolderMovedToast();
			}

		}, 0L);
	}

	@Override
	protected void showUnknownError()
	{
		// Same main-thread dispatch, for the generic error; showFileNotFoundError below follows it
		// too.
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.showUnknownError();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				MoveSafeItemFeature.super.showUnknownError();
			}

		}, 0L);
	}

	@Override
	protected void showFileNotFoundError()
	{
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.showFileNotFoundError();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				MoveSafeItemFeature.super.showFileNotFoundError();
			}

		}, 0L);
	}

	@Override
	protected void moveDocumentToFolder(final String documentUid, final String folderUid)
	{
		// The move is queued and this method returns before it runs, so a caller cannot assume the
		// document has moved when the call returns; the base move then runs on an executor thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
		{

			@Override
			public void execute()
			{
				try
				{
					MoveSafeItemFeature.super.moveDocumentToFolder(documentUid, folderUid);
				} catch (Throwable throwable1)
				{
					// Any Throwable from the base move is passed to the default uncaught exception
					// handler, so it surfaces as on a normal thread instead of ending with the
					// task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable1);
				}
			}

		});
	}

	@Override
	protected void moveFolderToFolder(final String folderUid, final String targetFolderUid)
	{
		// Same background hand-off as moveDocumentToFolder, for a folder and its target folder.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
		{

			@Override
			public void execute()
			{
				try
				{
					MoveSafeItemFeature.super.moveFolderToFolder(folderUid, targetFolderUid);
				} catch (Throwable throwable1)
				{
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable1);
				}
			}

		});
	}
}
