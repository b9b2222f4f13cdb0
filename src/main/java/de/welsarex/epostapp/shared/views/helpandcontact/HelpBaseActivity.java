/*
 * Base for the help screen: it holds the provider and toolbar fields that the subclass assigns,
 * shows a new help fragment in the content frame and passes configuration changes to the toolbar.
 * The toolbar's home button goes through the same back handling as the device back key, and that
 * handling adds custom exit animations.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.res.Configuration;
import android.view.MenuItem;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

public class HelpBaseActivity extends BaseActivity {

    HelpFragmentProvider fragmentProvider;
    ToolbarHelper toolbar;
    HelpFragmentController fragment;

    // Puts the help fragment into the content frame and sets up the toolbar
    public void showFragment() {
        this.fragment = fragmentProvider.createFragment();
        this.fragment.setHasOptionsMenu(true);
        // replace removes whatever fragment was in content_frame, and commit schedules the change
        // instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        toolbar.setupActionBar();
        toolbar.setTitleResource(R.string.fragment_item_help__name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbar.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home button is treated like the back key, so both take the same path and play the
        // same animations.
        if (i == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the animations apply to the closing transition that
        // call starts.
        overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
    }
}
