/*
 * Holds the navigation logic for SafeFolderActivity and reads folder state only through the
 * attached view. Going up posts a Token with the parent UID, which the activity handles as a
 * folder change. A refresh sets the toolbar title to the folder's path and enables the drawer only
 * at the top level. attach must run before any other method, since each reads view.
 */
package de.welsarex.epostapp.safe.views.folder;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.common.events.Token;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.safe.operations.FolderPathResolver;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;

public class SafeFolderActivityPresenter
{
    FolderStore folderStore;
    DocumentStore nameEncoder;
    SafeFolderActivity view;
    FolderPathResolver folderRepo;
    EventBusHelper eventBus;

    public void attach(SafeFolderActivity view)
    {
        this.view = view;
    }

    public boolean navigateUp()
    {
        // Returns true when the back press was used to go up, so the activity skips its default
        // back handling.
        if (hasParentFolder())
        {
            navigateToParent();
            return true;
        } else
        {
            return false;
        }
    }
    private void navigateToParent()
    {
        if (view.getParentUid() == null)
        {
            throw new IllegalStateException("Folder does not have a parent folder");
        }
        // Navigation goes through the event bus, and the activity handles Token.
        eventBus.postEvent(new Token(view.getParentUid()));
    }

    public boolean hasParentFolder()
    {
        // A null parent UID, as loadFolderContent stores it from getFolderPath, marks the top
        // level.
        return view.getParentUid() != null;
    }

    protected void refreshNavigation(final boolean clearCache)
    {
        // Drop a refresh that is still pending before starting a new one
        BackgroundExecutor.cancelAll("SafeFolderActivityPresenterRefreshNavigationItemsBackground", false);
        refreshNavigationItems(clearCache);
    }

    protected void refreshNavigationItems(final boolean clearCache)
    {
        // The idling resource stays busy while the refresh runs; in this class the refresh is
        // synchronous.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        if (clearCache)
        {
            setNavigationItems();
        }
        updateUpEnabled();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    protected void setNavigationItems()
    {
        view.setToolbarTitle(folderRepo.buildPath(view.getFolderUid()));
    }

    protected void updateUpEnabled()
    {
        view.setDrawerEnabled(!hasParentFolder());
    }

    public String getFolderPath()
    {
       // Looks up the parent UID of the view's current folder in the folder store.
       return folderStore.getParentUid(view.getFolderUid());
    }

    public String encodeName(String rawName)
    {
        // Resolves the document UID to its stored name through the document store.
        return nameEncoder.getNameByDocumentUid(rawName);
    }
}
