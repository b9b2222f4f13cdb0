/*
 * Builds the error dialogs that DisplaySafeDocumentFeat uses as its documentLoader. It makes sure
 * the no-connection and offline dialogs are shown on the main thread: directly when already there,
 * and posted with no delay otherwise.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.sharing.ContextShareIntentLauncher;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.drawer.BaseActivity;
import org.androidannotations.api.UiThreadExecutor;

public final class OutOfMemoryErrorDialog extends InlineDocumentBase {

	
	private Context context;

	private OutOfMemoryErrorDialog(Context context) {
		this.context = context;
		initialize();

	}

	public static OutOfMemoryErrorDialog create(Context context) {
		return new OutOfMemoryErrorDialog(context);
	}

	private void initialize() {
		// controller and documentStore are inherited fields; they are set before the activity
		// check so they exist even for a non-activity context.
		controller = AppSettings.getInstance(this.context);
		documentStore = ContextShareIntentLauncher.create(this.context);
		Context context = this.context;
		// Without a BaseActivity context, activity stays unset and only a warning is logged.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		} else {
			Log.w("OutOfMemoryErrorDialog_",
				"Due to Context class " + context.getClass().getSimpleName()
				+ ", the @RootContext EPostFragmentActivity won't be populated");
		}
	}

	@Override
	public void showNoConnectionDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showNoConnectionDialog();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				OutOfMemoryErrorDialog.super.showNoConnectionDialog();
			}
		} , 0);
	}

	@Override
	public void showOfflineDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showOfflineDialog();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				OutOfMemoryErrorDialog.super.showOfflineDialog();
			}
		} , 0);
	}

}
