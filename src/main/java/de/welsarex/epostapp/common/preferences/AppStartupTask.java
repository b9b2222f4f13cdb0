/*
 * Runs the app's start-up steps in order. If a storage provider exists and is not ready, it is
 * refreshed. Connectivity state is then refreshed, and finally the upgrade check runs and
 * thumbnail loading in the document store is reset. The three collaborator fields must be set
 * before start, as ExecutorAppStartupTask does.
 */
package de.welsarex.epostapp.common.preferences;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.UpgradeManager;
import de.welsarex.tools.ConnectivityChecker;

public class AppStartupTask {
    UpgradeManager settings;
    DocumentStore dataStore;
    ConnectivityChecker tracker;

    public void start() {
        if (EPostApplication.getInstance().getStorageProvider() != null) {
            initializeOrRepair();
        }
        tracker.refreshConnectivity();
        loadData();
    }

    /**
     * Protected so a subclass can run this step elsewhere; the upgrade check always runs before
     * the thumbnail reset.
     */
    protected void loadData() {
        refreshSettings();
        loadDataStore();
    }

    private void initializeOrRepair() {
        if (EPostApplication.getInstance().getStorageProvider() != null) {
            if (!EPostApplication.getInstance().getStorageProvider().isReady()) {
                EPostApplication.getInstance().getStorageProvider()
                        .refresh();
            }
        }
    }

    private void refreshSettings() {
        settings.checkUpgrade();
    }

    private void loadDataStore() {
        try {
            dataStore.resetAllThumbnailLoading();
        } catch (IllegalArgumentException e) {
            Logs.getLog(this.getClass()).error(e.getMessage(), e);
        }
    }
}
