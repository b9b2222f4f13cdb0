/*
 * Subclass that wires SafeFolderActivity. init_ creates the collaborators and restores the folder
 * and document uids before super.onCreate. Setting the layout then fills the view fields through
 * the notifier. The menu keeps the list and grid items and sends their clicks to the parent's
 * handlers. A nested builder starts the activity with or without a result.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.sharing.ContextViewIntentLauncher;
import de.welsarex.epostapp.common.ui.LayoutInfoFactory;
import de.welsarex.epostapp.common.ui.animation.PanelAnimator;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.epostapp.drawer.InjectedDrawerHandler;
import de.welsarex.epostapp.drawer.ToolbarHandler;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.safe.views.ContextSafeNavigator;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.safe.R;
import de.welsarex.tools.SharedMimeTypes;

/**
 * Fills the SafeFolderActivity: collaborators before onCreate, the views of activity_safe once the
 * layout is set, the list/grid switch of the options menu, and the shown folder and document
 * across a recreation.
 */
public final class SafeFolderActivity_ extends SafeFolderActivity implements HasViews, OnViewChangedListener {

    /**
     * Registered before the layout is set; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one during init_ and the parent's onCreate, so the
        // listener registered in init_ attaches here. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the view fields are still null while the parent's onCreate
        // runs. They are filled only when this call fires the notifier.
        setContentView(R.layout.activity_safe);
    }

    /**
     * Runs before super.onCreate, so the collaborators and the restored uids already exist while
     * the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        startupNavigator = StartupPresenterImpl.create(this);
        appTracker = AppSettings.getInstance(this);
        lifecycleHandler = CachedCloudSettings.getInstance(this);
        activityEventBus = EventBusProvider.getInstance(this);
        errorDialogs = ThreadSafeWarningDialogs.create((Context) this);
        accountData = AppPreferences.getInstance(this);
        loginClient = AppLoginService.getInstance(this);
        sharedNavigator = SharedViewNavigatorFactory.create(this);
        restarter = DefaultAppRestarter.create((Context) this);
        permissionHandler = ActivityPermissionManager.create(this);
        navigator = ContextSafeNavigator.create(this);
        drawerController = InjectedDrawerHandler.create(this);
        toolbarHelper = ToolbarHandler.create(this);
        dialogHelper = SafeDialogs.create(this);
        settings = AppPreferences.getInstance(this);
        panelAnimator = PanelAnimator.create(this);
        documentSupport = SharedMimeTypes.getInstance(this);
        preferences = ContextViewIntentLauncher.create(this);
        presenter = SafeFolderPresenterBackground.create(this);
        layoutMode = LayoutInfoFactory.create(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring here, before super.onCreate, lets the parent reopen the same folder and
        // document after a recreation.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Finds the views in the activity's current layout; before any setContentView there is
        // nothing to find.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the layout is set, whichever way the content is given.
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The detail views exist only in a two-pane layout; without them the screen is one pane.
        detailContainer = hasViews.internalFindViewById(R.id.safe_detail_container);
        // The casts fix the view types these fields expect; a view of another type with these ids
        // would fail here.
        rootLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.safe_root_layout);
        rightContainer = hasViews.internalFindViewById(R.id.safe_right_container);
        listContainer = hasViews.internalFindViewById(R.id.safe_list_container);
        rightPanelPlaceholder = hasViews.internalFindViewById(R.id.safe_right_panel_placeholder);
        titleView = (TextView) hasViews.internalFindViewById(R.id.safe_selection_title);
        unregisterNetworkReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_folder, menu);
        // Both items are kept, so the parent can switch which of them is shown when the layout
        // mode changes.
        listMenuItem = menu.findItem(R.id.menu_safe_listview);
        gridMenuItem = menu.findItem(R.id.menu_safe_gridview);
        // The parent can still add its own items or decide whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance at the item. Only items it leaves unhandled reach the
        // list and grid cases below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.menu_safe_listview) {
            // The list item calls pauseLifecycle; the grid item below calls deliverPendingResult.
            pauseLifecycle();
            return true;
        }
        if (itemId == R.id.menu_safe_gridview) {
            deliverPendingResult();
            return true;
        }
        // Returning false lets fragments or other handlers take the item.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones restoreSavedInstanceState_ reads.
        outState.putString("folderUid", folderUid);
        outState.putString("documentUid", documentUid);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first launch there is no bundle, so the uids keep whatever values they already
        // hold.
        if (savedInstanceState == null) {
            return;
        }
        // getString returns null for a missing key, so an absent uid becomes null.
        folderUid = savedInstanceState.getString("folderUid");
        documentUid = savedInstanceState.getString("documentUid");
    }

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SafeFolderActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then an Activity context, so
            // the result goes back to whichever of them started the activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so the activity is only started and the
                // request code is not used.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
