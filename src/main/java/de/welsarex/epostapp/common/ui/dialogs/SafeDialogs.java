/*
 * Overrides the dialog methods of FolderErrorDialogs so each dialog is shown on the Android main
 * thread, whatever thread calls it. Instances come only from create. create stores the context,
 * wires the inherited settings, toaster and activity fields, then calls reloadFolder. Most
 * overrides call the superclass method directly when already on the main looper's thread, and
 * otherwise post it to UiThreadExecutor with no delay. showOutOfMemoryError and
 * showShareFolderError post in every case. Arguments are captured as final locals, so the posted
 * Runnable passes the same values to the superclass call.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.MainThreadToaster;
import org.androidannotations.api.UiThreadExecutor;

public final class SafeDialogs extends FolderErrorDialogs {

	/**
	 * The constructor is private, so this is the only way to get an instance; each call returns a
	 * new, already initialised object bound to the given context.
	 */
	public static SafeDialogs create(Context context) {
		return new SafeDialogs(context);
	}

	/**
	 * Used only by init, which reads settings and the toaster from it and checks whether it is a
	 * BaseActivity.
	 */
	private Context	context;

	/**
	 * Calls init at once, so the object is ready to use as soon as create returns.
	 */
	private SafeDialogs(Context context) {
		this.context = context;
		init();
	}

	/**
	 * Assigns the inherited collaborators from the context; reloadFolder runs last so that
	 * controller, connectionStatus and folder are already set when it runs.
	 */
	private void init() {
		controller = AppSettings.getInstance(context);
		connectionStatus = MainThreadToaster.create(context);

		// Only a BaseActivity can serve as folder; for any other context class, folder is not
		// assigned here and a warning naming that class is logged instead.
		if (context instanceof BaseActivity) {
			folder = (BaseActivity)context;
		} else {
			Log.w("SafeDialogs_", "Due to Context class " + context.getClass().getSimpleName()
					+ ", the @RootContext EPostFragmentActivity won't be populated");
		}

		reloadFolder();
	}

	@Override
	public void showNoConnectionDialog() {
		// Comparing with the main looper's thread tells whether views may be touched directly; on
		// the main thread the superclass opens the dialog before this method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showNoConnectionDialog();
		} else {
			// From any other thread the call is queued on the main thread with zero delay, so this
			// method returns at once and the dialog appears later; a caller must not assume it is
			// already showing.
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					// The qualified super call reaches the FolderErrorDialogs implementation; an
					// unqualified call would re-enter this override and repeat the thread check.
					SafeDialogs.super.showNoConnectionDialog();
				}
			}, 0);
		}
	}

	@Override
	public void showOfflineDialog() {
		// Same dispatch as showNoConnectionDialog; the overrides that follow differ only in which
		// superclass method they forward and which arguments they capture.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showOfflineDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showOfflineDialog();
				}
			}, 0);
		}
	}

	@Override
	public void showCreateFolderError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showCreateFolderError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showCreateFolderError();
				}
			}, 0);
		}
	}

	@Override
	public void showRenameFolderError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showRenameFolderError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showRenameFolderError();
				}
			}, 0);
		}
	}

	@Override
	public void showMoveFolderTargetNotFound() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveFolderTargetNotFound();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveFolderTargetNotFound();
				}
			}, 0);
		}
	}

	@Override
	public void showMoveFolderExists() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveFolderExists();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveFolderExists();
				}
			}, 0);
		}
	}

	@Override
	public void showMoveDocumentExists() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveDocumentExists();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveDocumentExists();
				}
			}, 0);
		}
	}

	@Override
	public void showMoveFolderInvalidTarget() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveFolderInvalidTarget();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveFolderInvalidTarget();
				}
			}, 0);
		}
	}

	@Override
	public void showRenameDocumentError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showRenameDocumentError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showRenameDocumentError();
				}
			}, 0);
		}
	}

	@Override
	public void showMediaTypeNotSupported() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMediaTypeNotSupported();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMediaTypeNotSupported();
				}
			}, 0);
		}
	}

	@Override
	public void showShareOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showShareOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showShareOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showOpenOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showOpenOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showOpenOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showNoInternetError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showNoInternetError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showNoInternetError();
				}
			}, 0);
		}
	}

	@Override
	public void showNoInternetConfirm(final ConfirmCallback callback) {
		// callback is final so the posted Runnable can capture it; the same object reaches the
		// superclass on either path.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showNoInternetConfirm(callback);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showNoInternetConfirm(callback);
				}
			}, 0);
		}
	}

	@Override
	public void showMoveOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showDeleteDocumentOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showDeleteDocumentOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showDeleteDocumentOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showDeleteFoldersOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showDeleteFoldersOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showDeleteFoldersOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showDeleteFolderOfflineError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showDeleteFolderOfflineError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showDeleteFolderOfflineError();
				}
			}, 0);
		}
	}

	@Override
	public void showDeleteFoldersDialog(final ThreeWayCallback callback, final boolean enabled,
			final boolean cancelable) {
		// All three arguments are captured unchanged, so the queued call sees exactly the values
		// passed in here.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showDeleteFoldersDialog(callback, enabled, cancelable);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showDeleteFoldersDialog(callback, enabled, cancelable);
				}
			}, 0);
		}
	}

	@Override
	public void showGenericError(final ConfirmCallback callback) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showGenericError(callback);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showGenericError(callback);
				}
			}, 0);
		}
	}

	@Override
	public void showListDialog(final int id, final DialogActionListener listener) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showListDialog(id, listener);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showListDialog(id, listener);
				}
			}, 0);
		}
	}

	@Override
	public void showListDialogWithTitle(final int titleId,
										  final int messageId,
										  final DialogActionListener listener) {
		// Both resource ids and the listener are forwarded as given; this wrapper adds no checks
		// of its own.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showListDialogWithTitle(titleId, messageId, listener);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showListDialogWithTitle(titleId, messageId, listener);
				}
			}, 0);
		}
	}

	@Override
	public void showOfflineRenameError() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showOfflineRenameError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showOfflineRenameError();
				}
			}, 0);
		}
	}

	@Override
	public void showOutOfMemoryError() {
		// Unlike most overrides there is no thread check: even on the main thread the dialog is
		// queued, so it opens only after the current main-thread work returns.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SafeDialogs.super.showOutOfMemoryError();
			}
		}, 0);
	}

	@Override
	public void showReplaceConfirm(final ConfirmCallback callback) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showReplaceConfirm(callback);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showReplaceConfirm(callback);
				}
			}, 0);
		}
	}

	@Override
	public void showMoveFeatureOffline() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveFeatureOffline();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveFeatureOffline();
				}
			}, 0);
		}
	}

	@Override
	public void showMoveActionOffline() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMoveActionOffline();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					SafeDialogs.super.showMoveActionOffline();
				}
			}, 0);
		}
	}

	@Override
	public void showShareFolderError(final ConfirmCallback callback) {
		// Like showOutOfMemoryError this always posts, so even a main-thread caller returns before
		// the superclass method runs with callback.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SafeDialogs.super.showShareFolderError(callback);
			}
		}, 0);
	}
}
