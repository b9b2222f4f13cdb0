/*
 * Builds a SafeFolderActivityPresenter from one Context and splits its refresh across threads.
 * refreshNavigationItems runs on a background task, and the title and up-state updates it triggers
 * are posted to the main thread. The view is not set here and comes from attach.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.safe.operations.FolderPathResolverFactory;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;

public final class SafeFolderPresenterBackground extends SafeFolderActivityPresenter
{

	private Context context;

	private SafeFolderPresenterBackground(Context context)
	{
		this.context = context;
		init();
	}

	public static SafeFolderPresenterBackground create(Context context)
	{
		return new SafeFolderPresenterBackground(context);
	}

	private void init()
	{
		folderStore = ContextFolderStore.create(context);
        nameEncoder = ContextDocumentStore.create(context);
		folderRepo = FolderPathResolverFactory.create(context);
		eventBus = EventBusProvider.getInstance(context);
	}

	@Override
	protected void refreshNavigationItems(final boolean clearCache)
	{

		// The task id is the one refreshNavigation cancels, so a refresh still waiting is dropped
		// when a newer one starts; one already running is not interrupted.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("SafeFolderActivityPresenterRefreshNavigationItemsBackground", 0L, "")
		{

			@Override
			public void execute()
			{
				try
				{
					SafeFolderPresenterBackground.super.refreshNavigationItems(clearCache);
				} catch (Throwable throwable1)
				{
					// Forwarded to the default uncaught exception handler so that a failure is not
					// lost with the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable1);
				}
			}

		});

	}

	/**
	 * The toolbar title is set on the UI thread; refreshNavigationItems calls this from the
	 * background task.
	 */
	@Override
	protected void setNavigationItems()
	{
		UiThreadExecutor.runTask("", new Runnable()
		{
			@Override
			public void run()
			{
				SafeFolderPresenterBackground.super.setNavigationItems();
			}
		}, 0L);
	}

	@Override
	protected void updateUpEnabled()
	{
		// Like setNavigationItems, this always posts, even on the main thread, so
		// resumeLifecycle's update is applied after the current main-thread work.
		UiThreadExecutor.runTask("", new Runnable()
		{
			@Override
			public void run()
			{
				SafeFolderPresenterBackground.super.updateUpEnabled();
			}
		}, 0L);
	}
}
