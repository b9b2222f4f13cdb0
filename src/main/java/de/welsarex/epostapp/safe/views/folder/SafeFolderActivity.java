/*
 * Shows one folder of the safe and, on two-pane layouts, the selected document inline beside it.
 * Event-bus subscribers drive most changes: Token opens a folder, FileRef opens a document,
 * several events close the inline document, and a successful result for request code 9 restores a
 * folder and document. navigateTo guards and calls loadFolderContent, which replaces the folder
 * fragment, while the presenter refreshes the title and drawer state. folderUid and documentUid
 * hold the current folder and open document. The views and collaborators are not assigned here and
 * must be set before these methods run.
 */
package de.welsarex.epostapp.safe.views.folder;

import static de.welsarex.epostapp.util2.TrackingEvent.TAB_SAFE_CLICK_NOT_SUPPORTED_DOCUMENT;
import static de.welsarex.epostapp.util2.TrackingEvent.TAB_SAFE_CLICK_SUPPORTED_DOCUMENT;
import static de.welsarex.epostapp.util2.TrackingEvent.TAB_SAFE_GRIDVIEW_SELECTED;
import static de.welsarex.epostapp.util2.TrackingEvent.TAB_SAFE_LISTVIEW_SELECTED;
import static com.google.common.base.Strings.nullToEmpty;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import de.welsarex.epostapp.common.events.Label;
import de.welsarex.epostapp.common.events.FileRef;
import de.welsarex.epostapp.common.events.Title;
import de.welsarex.epostapp.common.events.Pair;
import de.welsarex.epostapp.common.events.Entry;
import de.welsarex.epostapp.common.events.Token;
import de.welsarex.epostapp.common.events.Dummy;
import de.welsarex.epostapp.common.events.Sentinel;
import de.welsarex.epostapp.common.events.Spacer;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.sharing.ViewIntentLauncher;
import de.welsarex.epostapp.common.ui.LayoutInfo;
import de.welsarex.epostapp.common.ui.animation.PanelAnimator;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.DrawerHandler;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.epostapp.safe.service.DownloadFolderObserverService_;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.safe.views.document.inline.DocumentPagerFragment;
import de.welsarex.epostapp.safe.views.document.inline.DocumentSwipeFragment_;
import de.welsarex.safe.R;
import de.welsarex.tools.MimeTypes;
import de.welsarex.tools.ui.ActivityResult;

public class SafeFolderActivity extends BaseActivity
{
    SafeNavigator navigator;
    DrawerHandler drawerController;
    ToolbarHelper toolbarHelper;
    de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs dialogHelper;
    PreferenceStore settings;
    PanelAnimator panelAnimator;
    MimeTypes documentSupport;
    ViewIntentLauncher preferences;
    SafeFolderActivityPresenter presenter;
    View detailContainer;
    RelativeLayout rootLayout;
    View rightContainer;
    View listContainer;
    View rightPanelPlaceholder;
    TextView titleView;
    protected String documentUid;
    /**
     * Starts empty; loadFolderContent stores an empty UID as "root".
     */
    protected String folderUid = "";
    /**
     * closeInlineDocument finds the inline fragment again by this tag.
     */
    private final String inlineTag = "INLINE_FRAGMENT_TAG";
    protected FolderFragment folderView;
    protected DocumentPagerFragment inlineFragment;
    /**
     * Set by onConfigurationChanged so that the next navigateTo reloads even the same folder;
     * navigateTo clears it once it loads.
     */
    private boolean configChanged = false;
    protected String parentUid;
    LayoutInfo layoutMode;
    MenuItem listMenuItem;
    MenuItem gridMenuItem;




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Only the item for switching to the other mode is made visible: grid while in list mode,
        // list while in grid mode.
        if (settings.listViewMode.get())
        {
            gridMenuItem.setVisible(true);
        } else
        {
            listMenuItem.setVisible(true);
        }
        return true;
    }

    /**
     * Switches to grid view. It swaps the menu items and tracks the choice; in two-pane it closes
     * any inline document, hides the detail container and gives the list the full width. It then
     * sets the fragment's mode and stores listViewMode as false.
     */
    public void deliverPendingResult()
    {   if(listMenuItem!=null)
    {
        gridMenuItem.setVisible(false);
        listMenuItem.setVisible(true);
    }
        appTracker.trackEvent(TAB_SAFE_GRIDVIEW_SELECTED);
        if (layoutMode.isTwoPane())
        {
            closeInlineDocument();
            detailContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listContainer.setLayoutParams(LP);
        }

        folderView.setViewMode(FolderFragment.ViewMode.GridView);
        settings.listViewMode.set(false);
    }

    /**
     * Switches to list view; in two-pane it restores the split widths and shows the right
     * container before listViewMode is stored as true.
     */
    public void pauseLifecycle()
    {
        if (listMenuItem != null)
        {

            gridMenuItem.setVisible(true);
            listMenuItem.setVisible(false);
        }

        appTracker.trackEvent(TAB_SAFE_LISTVIEW_SELECTED);
        folderView.setViewMode(FolderFragment.ViewMode.ListView);
        if (layoutMode.isTwoPane())
        {
            applyListLayoutParams();
            rightContainer.setVisibility(View.VISIBLE);
        }
        settings.listViewMode.set(true);
    }

    @Subscribe
    public void onEvent(Token event)
    {
        navigateTo(event.value, null, false);
    }

    @Subscribe
    public void onEvent(FileRef event)
    {
        // A document is shown inline only when the layout has a detail container and list mode is
        // on; otherwise the selection is cleared and the navigator opens it.
        if (registerNetworkReceiver() && settings.listViewMode.get())
        {
            showInlineDocument(event);
        } else
        {
            folderView.clearSelection();
            openDocument(event);
        }
    }

    @Subscribe
    public void onEvent(Spacer event)
    {
        // Request code 9 matches the ActivityResult handler, which navigates to the folder
        // and document sent back with a successful result.
        navigator.openDocumentInline(folderUid, documentUid, presenter.encodeName(documentUid), 9);
    }

    private void showInlineDocument(FileRef event)
    {

        // Selecting the already open document does nothing, so its fragment is not rebuilt.
        if (event.name.equals(documentUid))
        {
            return;
        }
        documentUid = event.name;
        // The right container is hidden while a document is inline; updateInlinePanel then also
        // hides the placeholder, because inlineFragment is set.
        rightContainer.setVisibility(View.GONE);
        inlineFragment = DocumentSwipeFragment_.restorePosition().setFolderUid(folderUid).setDocumentUid(documentUid).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_right, inlineFragment, inlineTag).commit();
        updateInlinePanel();
    }

    private void openDocument(FileRef event)
    {

        if (documentSupport.isImageMimeType(event.mimeType))
        {
            appTracker.trackEvent(TAB_SAFE_CLICK_SUPPORTED_DOCUMENT);
        } else
        {
            appTracker.trackEvent(TAB_SAFE_CLICK_NOT_SUPPORTED_DOCUMENT);
        }
        // Request code 0, unlike 9 from the Spacer handler, is ignored by the ActivityResult
        // handler.
        navigator.openDocumentInline(folderUid, event.name, presenter.encodeName(event.name), 0);

    }

    private void navigateTo(String folderUid, String documentTag, boolean isReloading)
    {
        // isSameFolder is true when the UID differs from the current one or is empty, so only a
        // reload of the current non-empty folder without a configuration change skips loading;
        // onConfigurationChanged passes true for isReloading but sets configChanged first, so it
        // still loads.
        if (isSameFolder(folderUid) || !isReloading || configChanged)
        {
            if (layoutMode.isTwoPane())
            {
                if (settings.listViewMode.get())
                {
                    applyListLayoutParams();
                }
            }
            configChanged = false;
            loadFolderContent(folderUid, documentTag, isReloading);
            // Only a fresh navigation recomputes the toolbar title; a reload passes false, so only
            // the up state is updated.
            presenter.refreshNavigation(!isReloading);
        }
        // Runs even when the load was skipped, so the placeholder keeps matching inlineFragment.
        updateInlinePanel();
    }

    private void loadFolderContent(String folderUid, String documentTag, boolean isReloading)
    {
        SparseBooleanArray checkedItemPositions = null;
        boolean multiSelection = false;
        // folderUid is set first because the presenter reads the parent from it on the next line.
        this.folderUid = folderUid.isEmpty() ? "root" : folderUid;
        this.parentUid = presenter.getFolderPath();
        // On reload the checked items of the old fragment are carried over to the new one
        if (isReloading)
        {
            // The checked rows are read from the old fragment before it is replaced; a first load
            // passes false for isReloading and so never touches a null folderView.
            checkedItemPositions = this.folderView.getActiveListView().getCheckedItemPositions();
            multiSelection = this.folderView.getActiveListView().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE_MODAL;
        }
        this.folderView = SafeFolderFragment_.isClickDebounced().setActivateOnItemClick(isReloading).setFolderUid(this.folderUid).setDocumentUid(documentTag).build();
        // commitNow runs the transaction synchronously, so the mode and checked-item calls below
        // act on the new fragment already in place.
        replaceFragment(R.id.content_frame, this.folderView);

        if (!settings.listViewMode.get())
        {
            // Grid mode is reapplied through deliverPendingResult, which also tracks the grid
            // event and stores the setting again.
            deliverPendingResult();
        }
        boolean isTwoPane = registerNetworkReceiver();
        // The value given to the builder is replaced here by whether the layout has a detail
        // container.
        this.folderView.setActivateOnItemClick(isTwoPane);
        if (isReloading && checkedItemPositions != null && checkedItemPositions.size() > 0)
        {
            this.folderView.selectionCleared = true;
            this.folderView.restoreCheckedItems(checkedItemPositions, multiSelection);
            // With a single restored selection in two-pane, the right container stays hidden, as
            // it does for an open inline document.
            if (!multiSelection && isTwoPane)
            {
                rightContainer.setVisibility(View.GONE);
            }
        }
        // A fresh navigation in two-pane closes any inline document and shows the right container.
        if (isTwoPane && !isReloading)
        {
            closeInlineDocument();
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void replaceFragment(int contentFrame, Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(contentFrame, fragment);
        transaction.commitNow();
    }

    private boolean isSameFolder(String folderUid)
    {
        // Example: with the current UID "root", the argument "root" gives false and "a1" gives
        // true; an empty argument always gives true.
        return !this.folderUid.equals(folderUid) || folderUid.isEmpty();
    }

    protected void setToolbarTitle(String title)
    {
        toolbarHelper.setTitle(title);
    }

    protected void setDrawerEnabled(boolean up)
    {
        drawerController.setDrawerEnabled(up);
    }

    protected void resumeLifecycle()
    {
        presenter.updateUpEnabled();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer, then moves to the parent folder, and falls through to
        // the default handling only at the top level.
        if (!drawerController.closeDrawerIfOpen() && !presenter.navigateUp())
        {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the screen. It attaches the presenter first, since navigateTo and the presenter read
     * this activity, then the toolbar, the drawer and the two-pane panel animation. It then loads
     * the current folder as a fresh navigation.
     */
    public void unregisterNetworkReceiver()
    {
        presenter.attach(this);
        toolbarHelper.setupActionBar();
        drawerController.initialize();
        drawerController.setupToolbarNavigation();
        if (layoutMode.isTwoPane())
        {
            panelAnimator.animate(rootLayout, rightContainer, titleView);
        }
        navigateTo(folderUid, documentUid, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        toolbarHelper.onConfigurationChanged(newConfig);
        configChanged = true;

        // While paused no reload runs, but configChanged stays true, so the next navigateTo loads.
        if (!isPausedState())
        {
            navigateTo(folderUid, documentUid, true);
        }
    }


    /**
     * Returns whether the layout has a detail container, which the rest of the class treats as the
     * two-pane case.
     */
    public boolean registerNetworkReceiver()
    {
        return detailContainer != null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        drawerController.updateHeader();
        syncDownloadObserver();
    }

    private void syncDownloadObserver()
    {
        // The observer service is started on every resume while downloadDetectionActive is on.
        if (settings.downloadDetectionActive.get())
        {
            DownloadFolderObserverService_.newBuilder(getApplication()).start();
        }
    }

    public String getParentUid()
    {
        return parentUid;
    }

    public String getFolderUid()
    {
        return folderUid;
    }

    @Subscribe
    public void onEvent(Dummy event)
    {
        folderView.onRefresh();
    }

    private void applyListLayoutParams()
    {
        // By default the list is a fixed 310 dp and the detail takes the rest by weight; wide
        // layouts split the width 3 to 7 instead, e.g. 1000 px gives 300 px and 700 px; medium
        // layouts keep the default.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(layoutMode.dpToPx(310), ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        if (layoutMode.isWide())
        {
            listParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3f);

            detailParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7f);
        } else if (layoutMode.isMedium())
        {
            listParams = new LinearLayout.LayoutParams(layoutMode.dpToPx(310), ViewGroup.LayoutParams.MATCH_PARENT);

            detailParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }

        detailContainer.setVisibility(View.VISIBLE);
        listContainer.setLayoutParams(listParams);
        detailContainer.setLayoutParams(detailParams);

    }

    private void updateInlinePanel()
    {
        if (layoutMode.isTwoPane())
        {
            // The placeholder shows only when no inline fragment exists; then the right container
            // is shown and the title is set again.
            rightPanelPlaceholder.setVisibility(inlineFragment == null ? View.VISIBLE : View.GONE);
            if (rightPanelPlaceholder.getVisibility() == View.VISIBLE)
            {
                rightContainer.setVisibility(View.VISIBLE);
                presenter.setNavigationItems();
            }
        }
    }

    @Subscribe
    public void onEvent(Title event)
    {
        // A Title event closes the inline document only when its text is the open document's UID.
        if (event.text.equals(documentUid))
        {
            folderView.clearSelection();
            closeInlineDocument();
        }
    }

    @Subscribe
    public void onEvent(Sentinel _event)
    {
        folderView.clearSelection();
        closeInlineDocument();
    }

    @Subscribe
    public void onEvent(Label event)
    {
        // A null text closes whatever is open; StringUtils.equals also accepts a null documentUid.
        if (event.text == null || org.apache.commons.lang3.StringUtils.equals(event.text, documentUid))
        {
            closeInlineDocument();
        }
    }

    @Subscribe
    public void onEvent(Pair _event)
    {
        // nullToEmpty keeps contentEquals from receiving null when no document is open.
        if (_event.first.contentEquals(nullToEmpty(documentUid)))
        {
            setToolbarTitle(_event.second);
        }
    }

    @Subscribe
    public void onEvent(Entry groupCreatedEvent)
    {
        // Only records the folder and document from the event; nothing is reloaded.
        folderUid = groupCreatedEvent.path;
        documentUid = groupCreatedEvent.title;
    }

    @Subscribe
    public void onEvent(ActivityResult result)
    {
        // -1 is RESULT_OK, and 9 is the request code used by the Spacer handler.
        if (result.requestCode == 9 && result.resultCode == -1)
        {
            String folderUid = result.data.getStringExtra("extra_folder_uid");
            String documentUid = result.data.getStringExtra("extra_document_uid");
            // The fields are set before navigateTo, so isSameFolder sees the same folder, but the
            // false isReloading still lets the load run.
            this.folderUid = folderUid;
            this.documentUid = documentUid;
            navigateTo(folderUid, documentUid, false);
        }
    }

    protected void closeInlineDocument()
    {
        // The fragment is found by tag rather than through inlineFragment, and its removal is
        // committed asynchronously.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(inlineTag);
        if (null != fragment)
        {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            inlineFragment = null;
        }
        updateInlinePanel();

        if (folderView.listView != null)
        { folderView.listView.clearChoices();}
        // Clearing documentUid lets showInlineDocument open the same document again.
        documentUid = null;
    }
}
