/*
 * Builds a FilePickerDialog from a context and makes its show methods callable from any thread.
 * create calls the private constructor, whose init assigns the inherited settings, adapter and
 * file-selector state that FilePickerDialog.show relies on. show and the two connection dialogs
 * call the superclass method directly on the main looper's thread, and otherwise post it to
 * UiThreadExecutor with zero delay.
 */
package de.welsarex.epostapp.common.ui.dialogs.filepicker;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialogs.ContextFileSelector;
import de.welsarex.epostapp.common.ui.dialogs.ContextFileSelectorAdapter;
import de.welsarex.epostapp.util2.AppSettings;
import org.androidannotations.api.UiThreadExecutor;

public final class ConfiguredFilePickerDialog extends FilePickerDialog {

	public static ConfiguredFilePickerDialog create(Context context) {
		return new ConfiguredFilePickerDialog(context);
	}

	private Context	context;

	private ConfiguredFilePickerDialog(Context context) {
		this.context = context;
		init();
	}

	/**
	 * Must complete before show, since show calls state.initialize and adapter methods without
	 * null checks.
	 */
	private void init() {
		controller = AppSettings.getInstance(context);
		adapter = ContextFileSelectorAdapter.create(context);
		state = ContextFileSelector.create(context);
	}

	@Override
	public void showNoConnectionDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showNoConnectionDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfiguredFilePickerDialog.super.showNoConnectionDialog();
				}
			}, 0);
		}
	}

	@Override
	public void showOfflineDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showOfflineDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfiguredFilePickerDialog.super.showOfflineDialog();
				}
			}, 0);
		}
	}

	@Override
	public void show(final FilesSelectedListener listener) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.show(listener);
		} else {
			// listener is final so the queued Runnable hands the same listener to
			// FilePickerDialog.show.
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfiguredFilePickerDialog.super.show(listener);
				}
			}, 0);
		}
	}
}
