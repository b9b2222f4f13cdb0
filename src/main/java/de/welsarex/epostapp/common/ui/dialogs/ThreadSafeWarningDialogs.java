/*
 * Subclass of WarningDialogs that runs each dialog on the UI thread. The no-connection and offline
 * dialogs show at once when called on the main thread and are otherwise posted through
 * UiThreadExecutor. All the other dialogs are always posted with an empty id and no delay, so they
 * appear later even when called from the main thread. The factory sets the inherited controller
 * from AppSettings.getInstance at construction.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.util2.AppSettings;
import org.androidannotations.api.UiThreadExecutor;

public final class ThreadSafeWarningDialogs extends WarningDialogs {

	private Context context;

	private ThreadSafeWarningDialogs(final Context context) {
		this.context = context;
		initDelegate();
	}

	public static ThreadSafeWarningDialogs create(final Context context) {
		return new ThreadSafeWarningDialogs(context);
	}

	private void initDelegate() {
		// Fills the inherited controller from the shared AppSettings for this context before any
		// dialog is requested.
		controller = AppSettings.getInstance(context);
	}

	@Override
	public void showNoConnectionDialog() {
		// Identity check of the current thread against the main looper's thread decides between a
		// direct call and a post.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			super.showNoConnectionDialog();
		else
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					// The qualified super call reaches the WarningDialogs version; a plain call
					// here would loop back into this override.
					ThreadSafeWarningDialogs.super.showNoConnectionDialog();
				}
			}, 0L);
	}

	@Override
	public void showOfflineDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			super.showOfflineDialog();
		else
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ThreadSafeWarningDialogs.super.showOfflineDialog();
				}
			}, 0L);
	}

	@Override
	public void showResetToSimpleTextConfirm(final ConfirmCallback parent) {
		// Posted even on the main thread, so the dialog shows after the caller returns and the
		// callback fires after that.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showResetToSimpleTextConfirm(parent);
			}
		}, 0L);
	}

	@Override
	public void showLoginFailed() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showLoginFailed();
			}
		}, 0L);
	}

	@Override
	public void showPushMessagesHint(final ThreeWayCallback parent) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showPushMessagesHint(parent);
			}
		}, 0L);
	}

	@Override
	public void showSecurityHint(final ThreeWayCallback parent) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showSecurityHint(parent);
			}
		}, 0L);
	}

	@Override
	public void showCrashHint(final String text, final ConfirmCallback parent) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showCrashHint(text, parent);
			}
		}, 0L);
	}

	@Override
	public void showCrashConfirm(final ConfirmCallback parent) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ThreadSafeWarningDialogs.super.showCrashConfirm(parent);
			}
		}, 0L);
	}
}
