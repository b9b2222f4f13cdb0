/*
 * Base activity that puts the imprint fragment into the content frame and sets the toolbar title;
 * the injected helper fields must be set before deliverPendingResult runs.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.res.Configuration;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

public class ImprintBaseActivity extends BaseActivity {

    ToolbarHelper actionBarHelper;
    ImprintFragmentProvider fragmentProvider;
    ImprintWebFragment imprintFragment;


    public void deliverPendingResult() {
        // The provider builds a new fragment on each call, and replace drops any fragment already
        // in content_frame.
        imprintFragment = fragmentProvider.getImprintFragment();
        imprintFragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, imprintFragment).commit();
        actionBarHelper.setupActionBar();
        actionBarHelper.setTitleResource(R.string.fragment_item_imprint__name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarHelper.onConfigurationChanged(newConfig);
    }
}
