/*
 * Controls the navigation drawer of an activity. The activity and the service fields must be set
 * before initialize, which finds the drawer layout and toolbar, builds the drawer toggle and wires
 * the safe, help, settings and logout buttons; setDrawerEnabled and closeDrawerIfOpen need
 * initialize to have run first. Opening the drawer hides the soft keyboard, reloads the storage
 * quota, refreshes the header with name, address and quota, and records a tracking event. Each
 * button closes the drawer and navigates, and the protected steps are hooks a subclass can
 * override to change the thread they run on.
 */
package de.welsarex.epostapp.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.welsarex.epostapp.common.exceptions.AccessException;
import de.welsarex.epostapp.common.exceptions.StorageException;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.safe.logic.quota.QuotaLoader;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.dao.UserIdentityStore;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.safe.R;
import de.welsarex.tools.ByteFormatter;

public class DrawerHandler {

    AppCompatActivity activity;
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;

    LoginService2 loginClient;

    SafeNavigator safeNavigator;

    Navigator sharedNavigator;

    EventBusHelper eventBus;

    NoOpAnalyticsTracker tracker;

    PreferenceStore accountData;

    UserIdentityStore userProfile;

    QuotaLoader safeConfig;

    public void initialize(){
        setupDrawer();
        setupButtons();
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
        // Locking closed also blocks opening by swipe, so the drawer can be opened again only
        // after it is re-enabled.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setupToolbarNavigation() {
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    public void updateHeader(){
        String name = userProfile.getUserName();
        String emailAddress = accountData.username.get();
        // An empty stored username falls back to the profile's primary address.
        if (emailAddress.isEmpty()) {
            emailAddress = userProfile.getPrimaryAddress();
        }

        ((TextView)activity.findViewById(R.id.name)).setText(name);
        ((TextView)activity.findViewById(R.id.address)).setText(emailAddress);

        TextView account = ((TextView)activity.findViewById(R.id.account));
        // A maximum of 0 counts as no known quota and clears the text. Otherwise both byte counts
        // are formatted; for example, current 1048576 and maximum 10485760 are passed, formatted,
        // into drawer_quota_text.
        long currentQuotaMax = accountData.safeQuotaMax.get();
        String currentQuotaValue = ByteFormatter.formatSize((long) accountData.safeQuotaCurrent.get());
        String maxQuotaValue = ByteFormatter.formatSize(currentQuotaMax);
        if (currentQuotaMax != 0) {
            account.setText(activity.getString(R.string.drawer_quota_text, currentQuotaValue, maxQuotaValue));
        } else {
            account.setText(null);
        }
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerlayout_main);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // maintain drawer open/close listener
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The anonymous toggle routes drawer-open callbacks to onDrawerOpen.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                DrawerHandler.this.onDrawerOpen();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState aligns the indicator with the drawer's current open or closed state.
        drawerToggle.syncState();

        setupHomeIndicator();

        // Registering the toggle as the listener is what delivers the open callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void setupHomeIndicator() {
        // Reads the homeAsUpIndicator drawable from AppTheme and tints it black with SRC_ATOP,
        // which keeps its shape but replaces its color.
        TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(R.style.AppTheme,
                new int[]{android.support.v7.appcompat.R.attr.homeAsUpIndicator});
        Drawable homeAsUpIndicator;
        // Context.getDrawable(int) exists from API 21; earlier versions use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            homeAsUpIndicator = activity.getDrawable(styledAttributes.getResourceId(0, 0));
        } else {
            homeAsUpIndicator = activity.getResources().getDrawable(styledAttributes.getResourceId(0, 0));
        }
        homeAsUpIndicator.setColorFilter(activity.getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
        drawerToggle.setHomeAsUpIndicator(homeAsUpIndicator);
    }

    private void onDrawerOpen(){
        // hide keyboard on opening drawer
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus, because the focused view's window
        // token is needed.
        if (imm != null && activity != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        refreshQuota();
        tracker.trackEvent(TrackingEvent.TAB_ACTIONBAR_DRAWER);
    }

    protected void refreshQuota() {
        // The idling counter is raised before the load and lowered after the header update, so
        // test tooling waiting on it sees the refresh as busy until then.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        try {
            safeConfig.loadQuota();
        } catch (AccessException | StorageException exception) {
            tracker.trackError("Quota", "Quota could not be retrieved", exception);
        }
        updateHeader();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private void setupButtons(){
        View buttonSafe = activity.findViewById(R.id.drawer_safe_button);
        View buttonHelp = activity.findViewById(R.id.drawer_help_button);
        View buttonSettings = activity.findViewById(R.id.drawer_settings_button);
        View buttonLogout = activity.findViewById(R.id.drawer_logout_button);

        buttonSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSafe();
            }
        });
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    public boolean closeDrawerIfOpen() {
        // Returns true only when the start drawer was open and a close was triggered, which tells
        // the caller the action was consumed.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
            return true;
        } else {
            return false;
        }
    }

    protected void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    protected void openSafe() {
        closeDrawer();
        safeNavigator.openFolder();
    }

    protected void openHelp() {
        tracker.trackEvent(TrackingEvent.TAB_ACTIONBAR_DRAWER_HELP_AND_CONTACT);
        closeDrawer();
        sharedNavigator.openHelp();
        // The transition override follows navigation because it applies to the activity change
        // just requested.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out_slide_to_bottom_scale_smaller);
    }

    protected void openSettings() {
        tracker.trackEvent(TrackingEvent.TAB_ACTIONBAR_DRAWER_SETTINGS);
        closeDrawer();
        sharedNavigator.openDefaultSettings();
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out_slide_to_bottom_scale_smaller);
    }

    protected void logout() {
        // Calls the login service's onStart before returning to the safe folder view.
        loginClient.onStart();
        closeDrawer();
        safeNavigator.openFolder();
    }
}
