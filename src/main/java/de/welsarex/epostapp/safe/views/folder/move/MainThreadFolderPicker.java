/*
 * Folder picker created through create(context). init_ takes the context as the host activity when
 * it is a BaseActivity. show and dismiss run the parent's version directly when called on the main
 * thread, and otherwise post it there.
 */
package de.welsarex.epostapp.safe.views.folder.move;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.model.SortItem;

import java.util.List;

/**
 * Folder picker that shows and dismisses its dialog on the main thread, whichever thread calls.
 */
public final class MainThreadFolderPicker extends FolderPickerDialog {

    private Context context;

    /**
     * Private; instances come only from create.
     */
    private MainThreadFolderPicker(Context context) {
        this.context = context;
        init_();
    }

    public static MainThreadFolderPicker create(Context context) {
        return new MainThreadFolderPicker(context);
    }

    private void init_() {
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            // Only logs a warning; the host activity then stays unset.
            Log.w("MainThreadFolderPicker_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    public void show(final List<SortItem> folders, final int buttonTextRes, final FolderSelectionListener listener, final String... excludedUids) {
        // On the main thread the call is synchronous, so the dialog exists when show returns. From
        // any other thread the call is only queued, and show returns before the dialog exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.show(folders, buttonTextRes, listener, excludedUids);
            return;
        }
        // Empty id and zero delay: the task runs as soon as the main thread reaches it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadFolderPicker.super.show(folders, buttonTextRes, listener, excludedUids);
            }
        }, 0L);
    }

    @Override
    public void dismiss() {
        // Same rule as show: a dismiss from another thread takes effect only later, on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismiss();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadFolderPicker.super.dismiss();
            }
        }, 0L);
    }
}
