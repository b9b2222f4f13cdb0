/*
 * Binds the floating action menu for a folder screen and keeps its refresh on the main thread. The
 * constructor registers the object with the current view-change notifier, so the fab field is
 * filled only once the host's views exist. Until then the fab field is unset.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.welsarex.safe.R;

public final class SafeFolderFabFeature
        extends SafeFolderFabBase
        implements org.androidannotations.api.view.OnViewChangedListener {

    private Context context;

    private SafeFolderFabFeature(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeFolderFabFeature create(Context context) {
        return new SafeFolderFabFeature(context);
    }

    private void initialize() {
        // Registers with whichever notifier is current while this object is built, so it must be
        // created during the host's injection for onViewChanged to be called.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Looks up the menu by its layout id in the host's views; if the layout lacks that id, the
        // lookup returns null.
        fab = (FloatingActionsMenu) finder.internalFindViewById(R.id.safe_list_fab);
    }

    @Override
    public void refresh() {
        // A background caller gets the refresh posted to the main thread with no delay, so the
        // call returns before the menu is updated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refresh();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderFabFeature.super.refresh();
            }
        }, 0L);
    }

}
