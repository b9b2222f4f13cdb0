/*
 * Extends FolderFragment with its wiring. onCreate installs this fragment's own
 * OnViewChangedNotifier while init_ registers the fragment as its listener, and puts the previous
 * notifier back afterwards. onViewCreated then fires that notifier, so onViewChanged finds the
 * views by id inside contentView, sets the click listeners and calls initialize. The nested
 * builder puts the three arguments into a Bundle, and injectFragmentArguments_ reads them back in
 * onCreate before super.onCreate runs. onDestroyView drops the view references, so each new view
 * is bound afresh.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.ui.LayoutInfoFactory;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.masterdetail.MasterDetailListView;
import de.welsarex.epostapp.common.ui.support.SwipeRefreshViews;
import de.welsarex.epostapp.safe.views.document.DocumentPopupMenuInjector;
import de.welsarex.epostapp.safe.views.document.DocumentUploadFeature;
import de.welsarex.epostapp.safe.views.document.GalleryUpload;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.safe.R;
import de.welsarex.tools.SharedConnectivityChecker;

/**
 * Fills the FolderFragment: collaborators from the activity, arguments from the builder, views and
 * action button clicks once the view exists; initialize runs after the views are bound.
 */
public final class SafeFolderFragment_ extends FolderFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate. Only this fragment registers itself, so
     * notifyViewChanged reaches only onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * The root view returned by onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is currently installed. This
        // notifier is therefore installed for the span of init_, and the previous one is restored
        // right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init_ runs before super.onCreate, so the collaborators, the arguments and the
        // options-menu flag are already set when FolderFragment's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view exists yet. The cast is unchecked, so a
        // wrong view type fails with a ClassCastException where the result is used.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by FolderFragment takes precedence. Only a null result leads to
        // inflating fragment_safe_folder, unattached (false), because the fragment manager
        // attaches the returned view itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_safe_folder, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups between two views return null and the old hierarchy is no longer
        // referenced.
        contentView = null;
        refreshLayout = null;
        secondaryRefreshLayout = null;
        loadingView = null;
        // actionsMenu stays: a folder tap replaces this fragment before onCursorLoaded collapses it.
        listView = null;
        gridView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate installed just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Every collaborator is taken from the host activity, which is available while onCreate
        // runs.
        presenter = FolderPresenter_.getInstance_(getActivity());
        resourceHelper = MainThreadToaster.create(getActivity());
        eventBus = EventBusProvider.getInstance(getActivity());
        popupHelper = DocumentPopupMenuInjector.create(getActivity());
        permissionChecker = SharedConnectivityChecker.getInstance(getActivity());
        storageUploadHandler = DocumentUploadFeature.create(getActivity());
        createFolderHandler = CreateSafeFolderFeature.create(getActivity());
        dialogManager = SafeDialogs.create(getActivity());
        documentManager = GalleryUpload.create(getActivity());
        dropdownHelper = SafeFolderPopupMenuFeature.create(getActivity());
        selectionState = LayoutInfoFactory.create(getActivity());
        permissionRequester = ActivityPermissionManager.create(getActivity());
        selectionCallbacks = SwipeRefreshViews.create(getActivity());
        tabTracker = AppSettings.getInstance(getActivity());
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The sort menu is inflated and menuItem is set before super runs, so FolderFragment's own
        // handling already sees them.
        inflater.inflate(R.menu.menu_safe_folder_sort, menu);
        menuItem = menu.findItem(R.id.menu_safe_sort);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // FolderFragment gets the first claim on every item. For example, a tap on menu_safe_sort
        // that super declines opens showSortDialog and returns true; any other item returns false
        // and is left to the activity.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_safe_sort) {
            showSortDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView has been set, so the lookups in
        // onViewChanged search the new view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id, and the casts pass that null
        // through.
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        secondaryRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayoutGrid);
        loadingView = hasViews.internalFindViewById(R.id.offlineLayout);
        actionsMenu = (FloatingActionsMenu) hasViews.internalFindViewById(R.id.safe_list_fab);
        listView = (MasterDetailListView) hasViews.internalFindViewById(android.R.id.list);
        gridView = (GridView) hasViews.internalFindViewById(R.id.grid);
        View createFolderButton = hasViews.internalFindViewById(R.id.safe_fab_create_folder);
        View uploadStorageButton = hasViews.internalFindViewById(R.id.safe_fab_upload_storage);
        View uploadGalleryButton = hasViews.internalFindViewById(R.id.safe_fab_upload_gallery);
        View uploadCameraButton = hasViews.internalFindViewById(R.id.safe_fab_upload_camera);
        // Only buttons present in the layout get a click listener; a missing one is skipped.
        if (createFolderButton != null) {
            createFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SafeFolderFragment_.this.onCreateFolderClicked();
                }
            });
        }
        if (uploadStorageButton != null) {
            uploadStorageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SafeFolderFragment_.this.onUploadFromStorageClicked();
                }
            });
        }
        if (uploadGalleryButton != null) {
            uploadGalleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SafeFolderFragment_.this.onUploadFromGalleryClicked();
                }
            });
        }
        if (uploadCameraButton != null) {
            uploadCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SafeFolderFragment_.this.onUploadFromCameraClicked();
                }
            });
        }
        // Called last, after every view field and click listener is in place.
        initialize();
    }

    /**
     * Only keys present in the arguments overwrite the fields.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("selectionCleared")) {
                selectionCleared = args.getBoolean("selectionCleared");
            }
            if (args.containsKey("folderUid")) {
                folderUid = args.getString("folderUid");
            }
            if (args.containsKey("searchQuery")) {
                searchQuery = args.getString("searchQuery");
            }
        }
    }

    /**
     * Returns a fresh builder on each call. The arguments are set on it before build.
     */
    public static FragmentBuilder_ isClickDebounced() {
        return new FragmentBuilder_();
    }

    /**
     * The activity's calls name the arguments after their meaning there: a reload keeps the
     * checked rows (selectionCleared), and the document uid is the row to show (searchQuery).
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FolderFragment> {

        @Override
        public FolderFragment build() {
            // build always creates a SafeFolderFragment_ and hands it the builder's Bundle, which
            // injectFragmentArguments_ reads during onCreate.
            SafeFolderFragment_ fragment = new SafeFolderFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ setActivateOnItemClick(boolean selectionCleared) {
            // The key must match the one read in injectFragmentArguments_; otherwise the field
            // keeps its default.
            args.putBoolean("selectionCleared", selectionCleared);
            return this;
        }

        public FragmentBuilder_ setFolderUid(String folderUid) {
            args.putString("folderUid", folderUid);
            return this;
        }

        public FragmentBuilder_ setDocumentUid(String searchQuery) {
            args.putString("searchQuery", searchQuery);
            return this;
        }
    }
}
