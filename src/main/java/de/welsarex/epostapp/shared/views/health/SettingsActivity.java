/*
 * Activity base that shows the server health fragment and sets up the toolbar; subclasses must
 * assign the factory and the toolbar helper before deliverPendingResult runs.
 */
package de.welsarex.epostapp.shared.views.health;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

public class SettingsActivity extends BaseActivity {

    ServerHealthFactory settingsFragmentFactory;
    ToolbarHelper actionBarController;

    ServerHealthFragmentBase healthFragment;

    public void deliverPendingResult() {
        // Each call builds a new fragment and replaces whatever is in the content frame, so
        // repeated calls do not stack fragments.
        healthFragment = settingsFragmentFactory.createFragment();
        healthFragment.setHasOptionsMenu(false);

        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // commit only schedules the transaction; the fragment manager attaches the fragment later,
        // not inside this method.
        t.replace(R.id.content_frame, healthFragment).commit();

        actionBarController.setupActionBar();
        actionBarController.setTitleResource(R.string.fragment_item_settings__name);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the animation applies to the closing transition.
        overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarController.onConfigurationChanged(newConfig);
    }
}
