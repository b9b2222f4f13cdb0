/*
 * Base for the about-app screen: it holds the provider, navigator and toolbar fields that the
 * subclass assigns, and it shows a new about-app fragment in the content frame. Back presses are
 * passed on to the navigator, and configuration changes to the toolbar.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.res.Configuration;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

public class AboutAppBaseActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigator.goBack();
    }

    AboutAppFragmentProvider fragmentProvider;
    AboutAppNavigator navigator;
    ToolbarHelper toolbar;
    AboutAppWebBase fragment;

    // Puts the about-app fragment into the content frame and sets up the toolbar
    public void showFragment() {
        // Each call creates a new fragment; replace removes whatever fragment was in
        // content_frame, and commit schedules the change instead of running it at once.
        this.fragment = fragmentProvider.createFragment();
        this.fragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        toolbar.setupActionBar();
        toolbar.setTitleResource(R.string.fragment_item_about_app__name);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbar.onConfigurationChanged(newConfig);
    }
}
