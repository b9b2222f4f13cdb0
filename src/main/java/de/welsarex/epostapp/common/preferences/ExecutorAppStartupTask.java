/*
 * Fills AppStartupTask's upgrade manager, document store and connectivity checker from a Context
 * when it is constructed. It also moves the data-loading step onto the UI thread.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.util2.UpgradeManagerProvider;
import de.welsarex.tools.SharedConnectivityChecker;

public final class ExecutorAppStartupTask extends AppStartupTask {
    private Context context;

    private ExecutorAppStartupTask(Context context) {
        this.context = context;
        initialize();
    }

    public static ExecutorAppStartupTask create(Context context) {
        return new ExecutorAppStartupTask(context);
    }

    private void initialize() {
        settings = UpgradeManagerProvider
                .getInstance(context);
        dataStore = ContextDocumentStore.create(context);
        tracker = SharedConnectivityChecker
                .getInstance(context);
    }

    @Override
    protected void loadData() {
        // Posts the base loadData as a UI-thread task with an empty id and no delay. The upgrade
        // check and thumbnail reset therefore run through the executor rather than inline in
        // start.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ExecutorAppStartupTask.super.loadData();
            }
        }
        , 0L);
    }
}
