/*
 * Builds a RenameSafeFolderBase from one Context and splits its steps across threads. A confirmed
 * rename is handed to a background task, where the base renameFolder calls renameItem off the main
 * thread. Its progress show and hide calls are routed to the main thread. create runs init through
 * the constructor, so every collaborator exists before startRename; renameDialog is left unset
 * because showRenameDialog creates it.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ContextProgressHelper;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.operations.FileNameValidatorFactory;
import de.welsarex.epostapp.safe.operations.ItemRenamerFactory;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoaderFactory;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.tools.SharedConnectivityChecker;

public final class RenameSafeFolderFeature extends RenameSafeFolderBase
{

	private Context context;

	private RenameSafeFolderFeature(Context context)
	{
		this.context = context;
		init();
	}

	public static RenameSafeFolderFeature create(Context context)
	{
		return new RenameSafeFolderFeature(context);
	}

	private void init()
	{
		folderNameValidator = FileNameValidatorFactory.create(context);
		folderStatusLoader = SafeFolderTreeLoaderFactory.create(context);
		folderRenamer = ItemRenamerFactory.create(context);
		folderNames = ContextFolderStore.create(context);
		progressDialog = ContextProgressHelper.create(context);
		messageDialog = SafeDialogs.create(context);
		eventBus = EventBusProvider.getInstance(context);
		networkState = SharedConnectivityChecker.getInstance(context);
		// The base class uses activity for the fragment manager, string resources and progress
		// host, so startRename needs a BaseActivity context; otherwise activity stays null.
		if (context instanceof BaseActivity)
		{
			activity = (BaseActivity) context;
		} else
		{
			Log.w("RenameSafeFolderFeature", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
		}
	}

	@Override
	protected void showRenameProgress()
	{
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.showRenameProgress();
			return;
		}
		// Show and hide from one rename are posted with no delay to the same main-thread queue, so
		// they run in that order.
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				RenameSafeFolderFeature.super.showRenameProgress();
			}

		}, 0L);
	}

	@Override
	protected void hideRenameProgress()
	{
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
		{
			super.hideRenameProgress();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable()
		{

			public void run()
			{
				RenameSafeFolderFeature.super.hideRenameProgress();
			}

		}, 0L);
	}

	@Override
	protected void renameFolder(final String newName)
	{
		// Returns at once; trimming, the server call and result handling of the base method all
		// run on the executor thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
		{

			@Override
			public void execute()
			{
				try
				{
					RenameSafeFolderFeature.super.renameFolder(newName);
				} catch (Throwable throwable1)
				{
					// A Throwable from the base rename goes to the default uncaught exception
					// handler instead of ending with the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable1);
				}
			}

		});
	}
}
